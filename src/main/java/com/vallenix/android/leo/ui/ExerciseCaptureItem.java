/*
 * Shows one exercise as a row of formula cells in which the part marked "?" is replaced by a
 * captured bitmap drawn over an answer-shaped background. init inflates the layout, looks up the
 * cells, sets the bottom padding and an 18dip text size. render clears any earlier captures and
 * splits the content at its first "?". The position of the "?" decides which cell shows the bitmap
 * and whether the middle container is shown. setAnswer and setFormula each toggle a text view and
 * its image view so that only one of the two is visible. setAnswerBg swaps the backgrounds that
 * later renders use.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallenix.android.leo.data.ExerciseMissionData;
import com.vallenix.android.solarcommon.ui.container.FbRelativeLayout;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

public class ExerciseCaptureItem extends FbRelativeLayout {
    private FormulaView firstOper;
    private ImageView firstOperBg;
    private FormulaView secondOper;
    private ImageView secondOperBg;

    private FormulaView answerText;
    private ImageView answerBg;
    private ImageView stateImage;

    private FrameLayout secondContainer;

    /**
     * Background for square answers, and below it the one for every other shape; render reads both
     * at call time, so a setAnswerBg call takes effect from the next render.
     */
    private int rectAnswerBgResId = R.color.white;
    private int circleAnswerBgResId = R.drawable.shape_exercise_answer_bg_oval_light;

    public ExerciseCaptureItem(Context context) {
        super(context);
    }

    public ExerciseCaptureItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseCaptureItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_exercise_capture_item, this);

        firstOper = findViewById(R.id.text_oper_first);
        firstOperBg = findViewById(R.id.image_first_bg);
        secondOper = findViewById(R.id.text_oper_second);
        secondOperBg = findViewById(R.id.image_second_bg);

        answerText = findViewById(R.id.text_answer);
        answerBg = findViewById(R.id.image_answer_bg);
        stateImage = findViewById(R.id.image_state);

        secondContainer = findViewById(R.id.container_second);

        // Adds 12dp of space below the row, converted to pixels.
        setPadding(0, 0, 0, ToastUtils.dpToPx(12));
        // Must stay after the lookups above, because it dereferences all three formula views.
        setTextDipSize(18);
    }


    /**
     * Same as the three-argument form with the right/wrong icon shown.
     */
    public void render(ExerciseMissionData data, Bitmap targetBitmap) {
        render(data, targetBitmap, true);
    }

    public void render(ExerciseMissionData data, Bitmap targetBitmap, boolean showState) {
        // Clears the bitmaps first so a reused item never keeps an old capture; with null data the
        // method stops here and leaves visibility as it was.
        answerBg.setImageBitmap(null);
        firstOperBg.setImageBitmap(null);
        secondOperBg.setImageBitmap(null);

        if (data == null) {
            return;
        }
        String content = data.content;
        if (StringUtils.isNotEmpty(content)) {
            boolean isSquare = data.getAnswerShape() == ExerciseMissionData.ANSWER_SHAPE_SQUARE;
            // Only the first "?" is used. For "3+4=?" (length 5, index 4) the capture takes the
            // answer cell and "3+4=" goes left; for "?+4=7" the capture takes the first cell and
            // "+4=7" goes right; for "3+?=7" the middle container shows the capture between "3+"
            // and "=7".
            int index = content.indexOf("?");
            if (index == content.length() - 1) {
                secondContainer.setVisibility(GONE);
                setAnswer(answerText, answerBg, targetBitmap, isSquare);
                setFormula(firstOper, content.substring(0, index), firstOperBg);
            } else if (index == 0) {
                secondContainer.setVisibility(GONE);
                setAnswer(firstOper, firstOperBg, targetBitmap, isSquare);
                setFormula(answerText, content.substring(index + 1), answerBg);
            } else {
                secondContainer.setVisibility(VISIBLE);
                setAnswer(secondOper, secondOperBg, targetBitmap, isSquare);
                setFormula(firstOper, content.substring(0, index), firstOperBg);
                setFormula(answerText, content.substring(index + 1), answerBg);
            }
            // State 1 shows the right icon, and any other value shows the wrong icon.
            if (showState) {
                stateImage.setVisibility(VISIBLE);
                if (data.getState() == 1) {
                    stateImage.setImageResource(R.mipmap.icon_right);
                } else {
                    stateImage.setImageResource(R.mipmap.icon_wrong);
                }
            } else {
                stateImage.setVisibility(GONE);
            }
        }
    }

    /**
     * Shows the image view with the background for the shape and the capture, and hides the paired
     * text; with a null bitmap only the background shows.
     */
    private void setAnswer(FormulaView formulaView, ImageView bgView, Bitmap target, boolean isSquare) {
        bgView.setVisibility(VISIBLE);
        bgView.setBackgroundResource(isSquare ? rectAnswerBgResId : circleAnswerBgResId);
        bgView.setImageBitmap(target);
        formulaView.setVisibility(GONE);
    }

    /**
     * Shows the formula text and hides the paired image view, so any background set there in an
     * earlier render is hidden too.
     */
    private void setFormula(FormulaView formulaView, String formula, ImageView view) {
        formulaView.setVisibility(VISIBLE);
        formulaView.setContent(formula);
        view.setVisibility(GONE);
    }

    /**
     * Applies one size in dip to all three formula cells.
     */
    public void setTextDipSize(int dipSize) {
        firstOper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dipSize);
        secondOper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dipSize);
        answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dipSize);
    }

    /**
     * Takes drawable or color resource IDs, square first and then other shapes.
     */
    public void setAnswerBg(int rectAnswerBg, int circleAnswerBg) {
        this.rectAnswerBgResId = rectAnswerBg;
        this.circleAnswerBgResId = circleAnswerBg;
    }
}
