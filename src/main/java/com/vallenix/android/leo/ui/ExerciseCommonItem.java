/*
 * Renders one exercise row as up to three FormulaView cells and a state icon; the "?" in the
 * content becomes an answer cell that shows the user's answer on a shaped background. renderViews
 * splits the content at its first "?" and picks the cell for the answer. A focus flag controls
 * sizes, colors and backgrounds. Text sizes come from two AutoFitFractionView measurers: their
 * change listener writes the fitted size back into the cells and stores it in textSizeMap. Later
 * renders of the same text in the same cell at the same cap then reuse that size without measuring
 * again.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallenix.android.leo.data.ExerciseMissionData;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.ui.container.FbRelativeLayout;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

import java.util.HashMap;
import java.util.Map;

public class ExerciseCommonItem extends FbRelativeLayout {

    private FormulaView firstText;
    private FormulaView secondText;
    private FormulaView thirdText;
    private ImageView stateImage;

    private AutoFitFractionView leftAutoFitView;
    private AutoFitFractionView rightAutoFitView;

    /**
     * Fitted-size cache keyed by "cellHash_maxDip_text"; its values are pixel sizes already capped
     * at the maximum.
     */
    private Map<String, Integer> textSizeMap;

    // 聚焦时的公式文字大小
    private final int FOCUS_MAX_DIP_SIZE = 30;
    // 非聚焦时的文字大小
    private final int UNFOCUS_MAX_DIP_SIZE = 22;

    public ExerciseCommonItem(Context context) {
        super(context);
    }

    public ExerciseCommonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseCommonItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_exercise_common_item, this);
        firstText = findViewById(R.id.text_first);
        secondText = findViewById(R.id.text_second);
        thirdText = findViewById(R.id.text_third);
        stateImage = findViewById(R.id.state_image);

        leftAutoFitView = findViewById(R.id.autoresize_view_left);
        // The left measurer serves formula cells and the right one serves answer cells; both are
        // set up with setNeedDraw(false) and feed sizes back through their listener.
        leftAutoFitView.setNeedDraw(false);

        rightAutoFitView = findViewById(R.id.autoresize_view_right);
        rightAutoFitView.setNeedDraw(false);

        // Created once per item, so cached sizes last as long as the view.
        textSizeMap = new HashMap<>();
    }

    /**
     * data must be non-null, since its content is read right away; empty content makes all four
     * views INVISIBLE, so the row keeps its space.
     */
    public void renderViews(final ExerciseMissionData data, boolean focus) {
        String content = data.content;
        if (StringUtils.isNotEmpty(content)) {
            // Reset everything to visible first, because a reused item may have hidden cells in an
            // earlier render.
            firstText.setVisibility(VISIBLE);
            secondText.setVisibility(VISIBLE);
            thirdText.setVisibility(VISIBLE);
            stateImage.setVisibility(VISIBLE);
            int index = content.indexOf("?");
            // "12+5=?" puts the formula "12+5=" in firstText and the answer in thirdText.
            if (index == content.length() - 1) {
                secondText.setVisibility(GONE);
                String str = content.substring(0, index);
                if (focus) {
                    setAnswer(data, thirdText, rightAutoFitView, true);
                    setFormula(str, firstText, leftAutoFitView, true);
                } else {
                    setAnswer(data, thirdText, rightAutoFitView, false);
                    setFormula(str, firstText, leftAutoFitView, false);
                }
            } else if (index == 0) {
                secondText.setVisibility(GONE);
                String str = content.substring(index + 1);
                if (focus) {
                    setAnswer(data, firstText, rightAutoFitView, true);
                    setFormula(str, thirdText, leftAutoFitView, true);
                } else {
                    setAnswer(data, firstText, rightAutoFitView, false);
                    setFormula(str, thirdText, leftAutoFitView, false);
                }
            } else {
                // "12+?=17" gives left "12+" and right "=17" around the answer in secondText; both
                // sides are measured together, so they share one size.
                secondText.setVisibility(VISIBLE);
                String left = content.substring(0, index);
                String right = content.substring(index + 1);
                if (focus) {
                    setAnswer(data, secondText, rightAutoFitView, true);
                    setFormula(left, firstText, right, thirdText, leftAutoFitView, true);
                } else {
                    setAnswer(data, secondText, rightAutoFitView, false);
                    setFormula(left, firstText, right, thirdText, leftAutoFitView, false);
                }
            }
            // 1 shows the right icon, -1 the wrong icon, and any other value clears the icon.
            if (data.getState() == 1) {
                stateImage.setImageResource(R.mipmap.icon_right);
            } else if (data.getState() == -1) {
                stateImage.setImageResource(R.mipmap.icon_wrong);
            } else {
                stateImage.setImageBitmap(null);
            }
        } else {
            firstText.setVisibility(INVISIBLE);
            secondText.setVisibility(INVISIBLE);
            thirdText.setVisibility(INVISIBLE);
            stateImage.setVisibility(INVISIBLE);
        }

    }

    /**
     * Passes an empty right side and a null view, so the right-side branch is skipped and only the
     * left text is measured.
     */
    private void setFormula(String content, final FormulaView textView, final AutoFitFractionView formulaView, boolean focus) {
        setFormula(content, textView, "", null, formulaView, focus);
    }

    private void setFormula(String left, final FormulaView leftText, String right, final FormulaView rightText, final AutoFitFractionView formulaView, boolean focus) {
        // Focused cells get a 30dip cap, 75dp height and the text_content color; others get 22dip,
        // 65dp and text_verfication_enable.
        int textSize = focus ? FOCUS_MAX_DIP_SIZE : UNFOCUS_MAX_DIP_SIZE;
        int height = ToastUtils.dpToPx(focus ? 75 : 65);
        int color = focus ? R.color.text_content : R.color.text_verfication_enable;

        // 边框的最大宽度应该为屏幕宽度-留白-左侧的最小宽度
        int maxWidth = DeviceConfig.getInstance().getScreenWidth() - ToastUtils.dpToPx(160);

        // A cell can hold the answer in one render and a formula in the next; setAnswer casts its
        // params to LinearLayout.LayoutParams, so new params of that type keep the cast valid.
        leftText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        leftText.setContent(left);
        leftText.setTextColor(getResources().getColor(color));
        // Removes any answer-shape background left from a render in which this cell held the
        // answer.
        leftText.setBackground(null);
        leftText.setRefitEnable(true);

        if (StringUtils.isNotEmpty(right) && rightText != null) {
            rightText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
            rightText.setContent(right);
            rightText.setTextColor(getResources().getColor(color));
            rightText.setBackground(null);
            rightText.setRefitEnable(true);
        }

        // The measurer fits the text within the screen-derived width and the row height.
        formulaView.setMaxWidthHeigth(maxWidth, height);
        // Measures left and right joined, e.g. "12+" and "=17" as "12+=17", so both halves get one
        // size that fits their total width.
        registerTextSizeListener(formulaView, leftText, rightText, left + right, textSize);
    }

    /**
     * Sizes, colors and fills the answer cell, then fits the user's answer text to the cell.
     */
    private void setAnswer(ExerciseMissionData data, final FormulaView answerView, final AutoFitFractionView autoView, boolean focus) {
        int textSize = focus ? FOCUS_MAX_DIP_SIZE : UNFOCUS_MAX_DIP_SIZE;
        int padding = ToastUtils.dpToPx(focus ? 7 : 5);
        int color = focus ? R.color.text_content : R.color.white;
        int size;
        int bgRes = 0;
        // Square answers use 75dp focused and 50dp unfocused cells; every other shape uses 50dp
        // and 33dp with an oval background.
        if (data.getAnswerShape() == ExerciseMissionData.ANSWER_SHAPE_SQUARE) {
            size = focus ? ToastUtils.dpToPx(75) : ToastUtils.dpToPx(50);
            bgRes = focus ? R.drawable.shape_exercise_answer_bg_rectangle_light : R.drawable.shape_exercise_answer_bg_rectangle_gray;
        } else {
            size = focus ? ToastUtils.dpToPx(50) : ToastUtils.dpToPx(33);
            bgRes = focus ? R.drawable.shape_exercise_answer_bg_oval_light : R.drawable.shape_exercise_answer_bg_oval_gray;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) answerView.getLayoutParams();
        params.width = size;
        params.height = size;
        // Margins go only on sides facing another cell: firstText gets none on the left, thirdText
        // none on the right, and secondText gets them on both sides, e.g. 7dp each when focused.
        params.setMargins(answerView == firstText ? 0 : padding, 0, answerView == thirdText ? 0 : padding, 0);
        answerView.setLayoutParams(params);

        String answer = StringUtils.isEmpty(data.getUserAnswer()) ? "" : data.getUserAnswer();
        // With no answer, refit is turned off and the cap is applied directly, so the later size
        // registration returns early and the empty cell keeps the full size.
        if (StringUtils.isEmpty(answer)) {
            answerView.setRefitEnable(false);
            answerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        } else {
            answerView.setRefitEnable(true);
        }
        answerView.setBackgroundResource(bgRes);
        answerView.setContent(answer);
        answerView.setTextColor(getResources().getColor(color));
        // Limits the measurer to the square cell, so a long answer shrinks to fit inside it.
        autoView.setMaxWidthHeigth(size, size);

        registerTextSizeListener(autoView, answerView, answer, textSize);
    }

    /**
     * Single-cell form with no right-hand view.
     */
    private void registerTextSizeListener(final AutoFitFractionView autoView, final FormulaView textView, String word, final int textSize) {
        registerTextSizeListener(autoView, textView, null, word, textSize);
    }

    private void registerTextSizeListener(final AutoFitFractionView autoView, final FormulaView leftText, final FormulaView rightText, String word, final int textSize) {
        // 判断是否关闭自动缩放
        if (!leftText.isRefitEnable() || StringUtils.isEmpty(word)) {
            // No sizing when refit is off or there is no text; the cell keeps whatever size it
            // already has.
            return;
        }
        // The hash keeps cells apart and the cap keeps focused and unfocused sizes apart, e.g.
        // "12345_30_12+=17".
        final String key = leftText.hashCode() + "_" + textSize + "_" + word;
        if (textSizeMap.containsKey(key)) {
            // 复用
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeMap.get(key));
            if (rightText != null) {
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeMap.get(key));
            }
        } else {
            // Replaces any earlier listener on this shared measurer, and is installed before
            // setContent so that a size reported for this word reaches these cells.
            autoView.setOnTextSizeChangeListener(new AutoFitFractionView.onTextSizeChangeListener() {
                @Override
                public void onTextSizeChange(float currentSize) {
                    // 但是不要超过最大大小
                    int maxSize = ToastUtils.dpToPx(textSize);
                    // Caps the measured pixel size at the cap converted from dip: with a 90px cap,
                    // a measured 120 becomes 90 and 64.7 becomes 64.
                    int finalSize = currentSize < maxSize ? (int) currentSize : maxSize;
                    leftText.setTextSize(finalSize);
                    if (rightText != null) {
                        rightText.setTextSize(finalSize);
                    }
                    // Stored under the key built before measuring, so the next render of the same
                    // text takes the cached path.
                    textSizeMap.put(key, finalSize);
                }
            });
            autoView.setContent(word);
        }
    }

    private PrefStore getPrefStore() {
        return PrefStore.getInstance();
    }
}
