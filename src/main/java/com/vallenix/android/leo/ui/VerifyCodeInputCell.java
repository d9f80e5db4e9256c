/*
 * Input row for a numeric verification code of at most six digits, with a fetch button whose label
 * and enabled state follow a shared countdown timer. initView registers this cell as the timer's
 * callback, and startTimer starts the countdown and counts requests. Each tick reaches
 * onTimerChanged, which rewrites the button label. The enabled state callers want for the button
 * is stored separately and applied only when no countdown is running.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.logic.CountdownTimer;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

public class VerifyCodeInputCell extends RichInputCell implements CountdownTimer.CountdownThread.TimerCallback {

    @ViewId(resId = R.id.fetch_verify_code)
    private TextView fetchVeriCodeView;
    /**
     * Once this count is at least one, the idle label becomes the send-again text instead of the
     * first-time text.
     */
    private int fetchVericodeTimes = 0;
    /**
     * Enabled state to restore when the countdown ends; while seconds are still counting, the
     * button is kept disabled regardless.
     */
    private boolean fetchViewEnable = true;

    public VerifyCodeInputCell(Context context) {
        super(context);
    }

    public VerifyCodeInputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyCodeInputCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // A title takes precedence over an icon. With neither set, both views keep their layout
        // visibility.
        if (StringUtils.isNotEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
        } else if (icon != 0) {
            iconView.setImageDrawable(getResources().getDrawable(icon));
            iconView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        }

        if (divider) {
            sectionDivider.setVisibility(View.VISIBLE);
        } else {
            sectionDivider.setVisibility(View.GONE);
        }

        inputView.setHint(inputHint);

        CountdownTimer.getInstance().setCallback(this);
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_verify_code_input_cell;
    }

    public void setFetchVericodeTimes(int fetchVericodeTimes) {
        this.fetchVericodeTimes = fetchVericodeTimes;
    }

    @Override
    public void onTimerChanged(final int seconds) {
        LeoRuntime.getInstance().postToWorker(new Runnable() {
            @Override
            public void run() {
                // Negative seconds means the countdown has ended: the label returns to a fetch
                // prompt and the button takes the stored enabled state. Otherwise the label shows
                // the remaining seconds and the button stays disabled.
                if (seconds < 0) {
                    if (fetchVericodeTimes >= 1) {
                        fetchVeriCodeView.setText(R.string.send_verify_code_again);
                    } else {
                        fetchVeriCodeView.setText(R.string.get_verify_code);
                    }
                    fetchVeriCodeView.setEnabled(fetchViewEnable);
                } else {
                    fetchVeriCodeView.setText(ResourceUtils.getString(R.string.please_wait_format, seconds));
                    fetchVeriCodeView.setEnabled(false);
                }
            }
        });
    }

    public void startTimer() {
        CountdownTimer.getInstance().startTimer();
        // The count rises after the timer starts, so the send-again label appears when this
        // countdown finishes.
        fetchVericodeTimes ++;
    }

    public TextView fetchVeriCodeView() {
        return fetchVeriCodeView;
    }

    public void setFetchViewEnable(boolean fetchViewEnable) {
        this.fetchViewEnable = fetchViewEnable;
        // While the countdown runs, the value is only stored; the final negative tick applies it.
        if (!CountdownTimer.getInstance().isRunning()) {
            fetchVeriCodeView.setEnabled(this.fetchViewEnable);
        }
    }
}
