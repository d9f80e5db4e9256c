/*
 * A row of eleven equal-width number cells. Clicking a cell passes its value to select, which
 * stores it, redraws the row and notifies the callback. render colours each cell by comparing its
 * index with score.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the scores 0 to 10 to pick from. getScore is -1 until one is picked; each pick is
 * reported to the callback.
 */
public class NpsView extends LinearLayout {

    private static final int MAX_SCORE = 10;

    public interface INpsChanged {
        void onScoreChanged();
    }

    private INpsChanged callback;
    private int score = -1;

    public NpsView(Context context) {
        this(context, null);
    }

    public NpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The inclusive bound gives eleven cells, 0 to 10, and each cell's index equals its value.
        for (int i = 0; i <= MAX_SCORE; i++) {
            final int value = i;
            TextView item = new TextView(context);
            item.setText(String.valueOf(value));
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(value);
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        render();
    }

    public void setCallback(INpsChanged callback) {
        this.callback = callback;
    }

    public int getScore() {
        return score;
    }

    private void select(int value) {
        // Picking the same score again still redraws and notifies.
        score = value;
        render();
        // The callback carries no value; the receiver reads getScore.
        if (callback != null) {
            callback.onScoreChanged();
        }
    }

    /**
     * Scores up to the picked one are highlighted.
     */
    private void render() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            // E.g. score 7 highlights cells 0 to 7 and leaves 8 to 10 plain; at -1 no index
            // qualifies, so the first render shows none.
            boolean on = i <= score;
            // Only the picked cell gets the selected state.
            item.setSelected(i == score);
            item.setTextColor(on ? Color.WHITE : Color.parseColor("#272727"));
            item.setBackgroundColor(on ? Color.parseColor("#3D94FF") : Color.TRANSPARENT);
        }
    }
}
