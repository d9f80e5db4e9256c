/*
 * Lays out a fill-in-the-blank arithmetic question as a row of three formula views: the question
 * text is split at its "?" and the blank is drawn as a fixed-size empty shape in one of the three
 * positions. createViewHolder fixes the pixel sizes of the blank, bind picks the blank's position
 * and fills the other views, and fitText measures the text in an AutoFitFractionView. The text
 * size it reports is applied to the visible formula views, capped at maxTextSize dp. The width
 * available for text is kept in a provider field and recomputed on each bind, and holders read it.
 */
package com.vallenix.android.leo.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.leo.data.OralErrorVO;
import com.vallenix.android.leo.ui.AutoFitFractionView;
import com.vallenix.android.leo.utils.QuestionConverter;
import com.vallenix.android.solar.common.cache.AppDataSource;
import com.vallenix.android.solar.common.multitype.ItemProvider;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.leo.ui.FormulaView;
import com.odaclass.mathcheck.R;

/**
 * 自动适配文字排版位置元素的 Provider
 */
public class ErrorQuestionProvider extends ItemProvider<OralErrorVO, ErrorQuestionProvider.ErrorQuestionHolder> {
    /**
     * Shared by all holders of this provider. bind overwrites it before fitText reads it, so it
     * always holds the width of the most recently bound row.
     */
    private int availableWidth;
    private int maxHeight;
    private int rectangleSize;
    private int ovalSize;
    private final int maxTextSize = 18;
    private final int defaultMargin = 0;

    @NonNull
    @Override
    protected ErrorQuestionHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View itemView = inflater.inflate(R.layout.view_error_question_item, container, false);
        // The blank sizes and the height limit are set here, so bind relies on at least one holder
        // having been created first. This always happens in RecyclerView before any bind.
        rectangleSize = ToastUtils.dpToPx(50);
        ovalSize = ToastUtils.dpToPx(50);
        maxHeight = ToastUtils.dpToPx(50);
        return new ErrorQuestionHolder(itemView);
    }

    @Override
    protected void bind(@NonNull ErrorQuestionHolder holder, @NonNull OralErrorVO data, int position, boolean checked, boolean showEditStyle) {
        String question = QuestionConverter.formatFormula(data.getContent());
        // Picks the blank's size from the formatted text. styleFormula later decides the blank's
        // shape from the raw content instead.
        int emptySize = question.contains("\\square") ? rectangleSize : ovalSize;
        // The space left after 16dp of padding on each side and the blank. For example, with a
        // 1080px screen at density 3 it is 1080 - 48*2 - 150 = 834px.
        availableWidth = holder.contentWidth - ToastUtils.dpToPx(16) * 2 - emptySize - 0;
        // The "?" marks where the blank goes. Its index decides which of the three views holds the
        // blank.
        int splitIndex = question.indexOf("?");
        // The "?" is last, so all text before it goes into the first view, the middle view is
        // hidden and the third view becomes the blank. For example, "3+4=?" shows "3+4=" followed
        // by the blank.
        if (splitIndex == question.length() - 1) {
            setSingleFormula(question.substring(0, splitIndex), holder.firstText, holder.autoFitView);
            holder.secondText.setVisibility(View.GONE);
            styleFormula(data.getContent(), holder.thirdText,  0,  0);
        } else if (splitIndex == 0) {
            setSingleFormula(question.substring(splitIndex + 1), holder.thirdText, holder.autoFitView);
            holder.secondText.setVisibility(View.GONE);
            styleFormula(data.getContent(), holder.firstText, 0,  0);
        } else {
            String first = question.substring(0, splitIndex);
            String second = question.substring(splitIndex + 1);
            fillFormulas(first, holder.firstText, second, holder.thirdText, holder.autoFitView);
            styleFormula(data.getContent(), holder.secondText,  0, 0);
        }
    }

    /**
     * Turns a formula view into the empty answer slot: a rectangle when the content contains
     * "\square" and an oval otherwise, at a fixed square size. Its text is cleared so that text
     * left over from a recycled row does not show.
     */
    private void styleFormula(String question, FormulaView text, int leftMargin, int rightMargin) {
        text.setVisibility(View.VISIBLE);
        boolean isRectangle = question.contains("\\square");
        int emptyRes = isRectangle ? R.drawable.shape_exercise_error_answer_bg_rectangle : R.drawable.shape_exercise_error_answer_bg_oval;
        int emptySize = isRectangle ? rectangleSize : ovalSize;
        text.setBackgroundResource(emptyRes);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(emptySize, emptySize);
        params.setMargins(leftMargin, 0, rightMargin, 0);
        text.setLayoutParams(params);
        text.setContent("");
    }

    /**
     * Passes a null second view, so fillFormulas and fitText only touch the single target.
     */
    private void setSingleFormula(String text, FormulaView target, AutoFitFractionView autoFitView) {
        fillFormulas(text, target, "", null, autoFitView);
    }

    /**
     * Each non-null view is reset to wrap its content with no background. This undoes any blank
     * styling it may have had when its holder was last used for a different row.
     */
    private void fillFormulas(String firstFormulaText, FormulaView first, String secondFormulaText, FormulaView second, AutoFitFractionView autoFitView) {
        if (first != null) {
            first.setContent(firstFormulaText);
            first.setVisibility(View.VISIBLE);
            first.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            first.setBackgroundResource(0);
        }
        if (second != null) {
            second.setContent(secondFormulaText);
            second.setVisibility(View.VISIBLE);
            second.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            second.setBackgroundResource(0);
        }
        // The two parts are joined, so the size is fitted to the whole visible text as one string.
        fitText(autoFitView, first, second, firstFormulaText + secondFormulaText, maxTextSize);
    }

    private void fitText(AutoFitFractionView autoFitView, FormulaView first, FormulaView second, String text, int maxTextDp) {
        // Nothing is measured when the first view has refitting turned off or the text is empty,
        // and the views then keep their earlier text size.
        if (first.isRefitEnable() && !StringUtils.isEmpty(text)) {
            autoFitView.setMaxWidthHeigth(availableWidth, maxHeight);
            autoFitView.setContent(text);
            autoFitView.setOnTextSizeChangeListener(new AutoFitFractionView.onTextSizeChangeListener() {
                @Override
                public void onTextSizeChange(float size) {
                    // The reported size is capped at maxTextDp converted to pixels. For example,
                    // at density 3 the cap is 54px, so a reported 60 becomes 54 and a reported 40
                    // stays 40.
                    int textSize = ToastUtils.dpToPx(maxTextDp);
                    if (size < textSize) {
                        textSize = (int) size;
                    }
                    first.setTextSize(textSize);
                    if (second != null) {
                        second.setTextSize(textSize);
                    }
                }
            });
        }
    }

    public class ErrorQuestionHolder extends RecyclerView.ViewHolder {
        private FormulaView firstText;
        private FormulaView secondText;
        private FormulaView thirdText;
        private AutoFitFractionView autoFitView;
        /**
         * Taken from the saved screen width when the holder is created, not from the measured
         * width of the row.
         */
        private int contentWidth =  AppDataSource.getInstance().getPrefs().getScreenWidth();

        ErrorQuestionHolder(View itemView) {
            super(itemView);
            firstText = itemView.findViewById(R.id.text_first);
            secondText = itemView.findViewById(R.id.text_second);
            thirdText = itemView.findViewById(R.id.text_third);
            autoFitView = itemView.findViewById(R.id.autoresize_view);
            // The view is only used for its size callback here, and the fitted size is applied to
            // the FormulaViews.
            autoFitView.setNeedDraw(false);
            // At creation this reads the provider's current fields, where availableWidth may still
            // be 0 before the first bind. fitText sets the limits again before every measurement.
            autoFitView.setMaxWidthHeigth(availableWidth, maxHeight);
        }
    }
}
