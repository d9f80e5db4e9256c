/*
 * Builds its whole view tree in code: a vertical, centred column holding a spinner, a label and a
 * last-updated line, pinned to the bottom of the frame. A single State field and three label
 * strings drive showState. The state setter and each label setter call showState, so the label
 * matches the current state whichever is set first. The last-updated line is controlled apart from
 * the state and is visible only while it has text.
 */
package com.vallenix.android.solar.common.ui.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header a PullToRefreshBase shows while it is pulled: a label that follows the pull state, a
 * spinner while refreshing, and an optional last-updated line (hidden while empty).
 */
public class LoadingLayout extends FrameLayout {

    /**
     * PullToRefreshBase moves through these in order. RESET is the rest state, PULL_TO_REFRESH
     * applies while the pull is short of the header height, RELEASE_TO_REFRESH applies past that
     * height, and REFRESHING follows release.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    private final LinearLayout content;
    private final ProgressBar progressBar;
    private final TextView labelView;
    private final TextView lastUpdatedView;

    /**
     * The labels start empty rather than null, because the constructor's showState call sets the
     * label text before any setter runs.
     */
    private CharSequence pullLabel = "";
    private CharSequence releaseLabel = "";
    private CharSequence refreshingLabel = "";
    private State state = State.RESET;

    public LoadingLayout(Context context) {
        super(context);
        // 12 dp of vertical padding converted to pixels; at a density of 2.0 this gives 24 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        // The spinner is a 24 dp square. It starts hidden, and only the REFRESHING state shows it.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        content.addView(labelView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        lastUpdatedView = new TextView(context);
        lastUpdatedView.setGravity(Gravity.CENTER);
        lastUpdatedView.setVisibility(View.GONE);
        content.addView(lastUpdatedView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Gravity.BOTTOM keeps the content at the bottom edge, the part that comes into view first
        // as the header is pulled down.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        // Fills in the label for the initial RESET state.
        showState();
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
        showState();
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
        showState();
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
        showState();
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedView.setText(label);
        // Null or empty text hides the line so it takes no height; any other text shows it.
        lastUpdatedView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    public void setState(State state) {
        // Setting the same state again is ignored. PullToRefreshBase calls this on every move
        // event, so the texts are not reset each time.
        if (this.state != state) {
            this.state = state;
            showState();
        }
    }

    /**
     * The height the header needs to show all of its content.
     */
    public int getContentSize() {
        // Reads the laid-out height of the inner column, so it is 0 before the first layout pass.
        return content.getHeight();
    }

    private void showState() {
        switch (state) {
            case REFRESHING:
                progressBar.setVisibility(View.VISIBLE);
                labelView.setText(refreshingLabel);
                break;
            case RELEASE_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                labelView.setText(releaseLabel);
                break;
            // Both RESET and PULL_TO_REFRESH land here, showing the pull label with no spinner.
            default:
                progressBar.setVisibility(View.GONE);
                labelView.setText(pullLabel);
                break;
        }
    }
}
