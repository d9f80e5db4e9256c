/*
 * Footer row that switches between a progress spinner with a loading message and a plain load-more
 * message. The loading state is not stored separately, because isLoading reads the progress bar's
 * visibility. Instances must come from inflate, which looks up the child views; the constructors
 * alone leave progressBar and textView null.
 */
package com.vallenix.android.solarcommon.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.android.solarcommon.R;
import com.vallenix.android.solarcommon.ui.container.FbLinearLayout;

public class LoadMoreView extends FbLinearLayout {
    private ProgressBar progressBar;
    private TextView textView;

    public LoadMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreView(Context context) {
        super(context);
    }

    public void setLoading(boolean value) {
        if (value) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setText(R.string.loading);
        } else {
            progressBar.setVisibility(View.GONE);
            textView.setText(R.string.load_more);
        }
    }

    public boolean isLoading() {
        // VISIBLE means loading, while both GONE and INVISIBLE read as idle.
        return progressBar.getVisibility() == View.VISIBLE;
    }

    private void init() {
        progressBar = findViewById(R.id.loadmore_progress);
        textView = findViewById(R.id.loadmore_message);
    }

    public static LoadMoreView inflate(LayoutInflater inflater) {
        // The cast requires the layout's root element to be a LoadMoreView. Inflating with a null
        // root gives a detached view that is ready for addFooterView.
        LoadMoreView ret = (LoadMoreView) inflater.inflate(
                R.layout.solar_uni_common_view_load_more_footer, null);
        ret.init();
        return ret;
    }
}
