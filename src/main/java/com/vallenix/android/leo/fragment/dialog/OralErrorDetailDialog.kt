/*
 * Shows the detail of one wrong oral-math answer. show() serializes the error object to JSON in
 * the arguments, and onViewCreated parses it back, dismissing the dialog if parsing fails. The
 * content formula is split at its first "?" into text before and after the answer slot. The answer
 * is drawn in its own FormulaView, placed before, between or after the text lines. An
 * AutoFitFractionView measures the joined text within maxWidth and maxHeight, and TextSizeListener
 * applies the resulting size to both line views.
 */
package com.vallenix.android.leo.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.data.OralErrorVO
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.ui.AutoFitFractionView
import com.vallenix.android.leo.ui.FormulaView
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.leo.utils.QuestionConverter
import com.vallenix.android.solar.common.cache.AppDataSource
import com.vallenix.android.solarcommon.delegate.ContextDelegate
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment
import com.vallenix.android.solarcommon.util.StringUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R

class OralErrorDetailDialog : BaseDialogFragment() {
    /**
     * The width available for the question text in px, computed in bindErrorView from the screen
     * width.
     */
    private var maxWidth = 0
    private var maxHeight = 0
    /**
     * A horizontal gap that is subtracted from maxWidth and used as the answer's margins; it is 0
     * unless assigned.
     */
    private var spacing: Int = 0
    private var squareWidth: Int = 0
    private var defaultWidth: Int = 0
    /**
     * The cap on the line text size, in dp; TextSizeListener converts it to px.
     */
    private val minTextSize = 28

    override fun createDialog(savedInstanceState: Bundle?): Dialog {
        // fbActivity!! throws if the fragment is not attached to an activity.
        val dialog = Dialog(fbActivity!!, R.style.Theme_Dialog)
        dialog.setCancelable(true)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflater = LayoutInflater.from(fbActivity)
        val view = inflater.inflate(R.layout.dialog_oral_math_error_detail, container)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dialog = dialog!!
        DeviceUtils.makeWindowStatusBarTransparent(dialog.window)
        DeviceUtils.applyDialogStatusBarStyle(dialog, view, true)

        // A missing argument becomes an empty string. A parse exception or a null result that
        // fails the cast lands in the catch, which dismisses and returns before any view is bound
        // or any event is logged.
        val vo = try {
            val errorJson = arguments?.getString("ARG_KEY_ORAL_ERROR") ?: ""
            (JsonUtils.fromJson(errorJson, OralErrorVO::class.java) as OralErrorVO)
        } catch (e: Exception) {
            dismiss()
            return
        }

        // The answer box is 80dp for both shapes, and the text height is capped at 110dp.
        squareWidth = ToastUtils.dpToPx(80)
        defaultWidth = ToastUtils.dpToPx(80)
        maxHeight = ToastUtils.dpToPx(110)
        bindErrorView(vo, view)

        FrogLogBuilder.newInstance()
            .addExtra("exerciseType", "oral")
            .logUrl("/event/ErrorList/DetailDisplay")
    }

    private fun bindErrorView(vo: OralErrorVO, view: View) {
        view.findViewById<AutoFitFractionView>(R.id.autoresize_view).setNeedDraw(false)
        // fitTextSize sets these bounds again once maxWidth has been computed below.
        view.findViewById<AutoFitFractionView>(R.id.autoresize_view).setMaxWidthHeigth(maxWidth, maxHeight)
        // A null content returns here, leaving the lines unbound and the close button without a
        // listener.
        val contentFormula = QuestionConverter.formatFormula(vo.content ?: return)
        val answerWidth = if (contentFormula.contains("\\square")) squareWidth else defaultWidth
        // Example: a 1080px screen at density 3 gives 1080 - 48*2 - 240 - 0 = 744px for the text.
        maxWidth = AppDataSource.getInstance().prefs.getScreenWidth() - ToastUtils.dpToPx(16) * 2 - answerWidth  - spacing
        // Only the first "?" counts as the answer slot.
        val questionIndex = contentFormula.indexOf("?")

        // 问号在末尾、开头、中间三种情况
        if (questionIndex == contentFormula.length - 1) {
            // 只有第一行
            val firstLine = contentFormula.substring(0, questionIndex)
            // Example: "3+4=?" shows "3+4=" in text_first and the answer after it in text_third,
            // with a left margin of spacing.
            bindSingleLine(firstLine, view.findViewById(R.id.text_first), view.findViewById(R.id.autoresize_view))

            // The middle view is hidden because the answer sits at one end.
            view.findViewById<FormulaView>(R.id.text_second).visibility = View.GONE
            bindFormula(vo, view.findViewById(R.id.text_third), spacing, 0)
        } else if (questionIndex == 0) {
            // 只有第二行
            val secondLine = contentFormula.substring(questionIndex + 1)
            // Example: "?=7" shows "=7" in text_third and the answer to its left in text_first.
            bindSingleLine(secondLine, view.findViewById(R.id.text_third), view.findViewById(R.id.autoresize_view))

            view.findViewById<FormulaView>(R.id.text_second).visibility = View.GONE
            bindFormula(vo, view.findViewById(R.id.text_first), 0, spacing)
        } else {
            // 两行
            val firstLine = contentFormula.substring(0, questionIndex)
            val secondLine = contentFormula.substring(questionIndex + 1)
            // Example: "3+?=7" splits into "3+" and "=7", with the answer in text_second between
            // them.
            bindTwoLines(firstLine, view.findViewById(R.id.text_first),
                secondLine, view.findViewById(R.id.text_third),view.findViewById(R.id.autoresize_view))
            bindFormula(vo, view.findViewById(R.id.text_second), spacing, spacing)
        }
        view.findViewById<ImageView>(R.id.closeBtn).setOnClickListener { dismiss() }
    }

    /**
     * Uses a rectangle background and squareWidth when the content contains \square, and an oval
     * with defaultWidth otherwise. A null answer shows empty.
     */
    private fun bindFormula(vo: OralErrorVO, view: FormulaView, leftMargin: Int, rightMargin: Int) {
        view.visibility = View.VISIBLE
        val isSquare = vo.content?.contains("\\square") ?: false
        val backgroundRes =
            if (isSquare) R.drawable.shape_exercise_oral_error_answer_detail_bg_rectangle else R.drawable.shape_exercise_error_answer_bg_oval
        val answerWidth = if (isSquare) squareWidth else defaultWidth

        view.setBackgroundResource(backgroundRes)
        // Fixed, equal width and height replace any layout params the view carried before.
        view.layoutParams = LinearLayout.LayoutParams(answerWidth, answerWidth).apply {
            setMargins(leftMargin, 0, rightMargin, 0)
        }
        view.setContent(vo.answer ?: "")
    }

    private fun bindSingleLine(oneLine: String, formulaView: FormulaView, autoFitView: AutoFitFractionView) {
        // Passing a null second view means only oneLine is shown and sized.
        bindTwoLines(oneLine, formulaView, "", null,  autoFitView)
    }

    private fun bindTwoLines(
        firstLine: String,
        firstLineView: FormulaView?,
        secondLine: String,
        secondLinelineView: FormulaView?,
        autoFitView: AutoFitFractionView
    ) {
        // Each line view is reset to wrap content with no background.
        firstLineView?.let {
            firstLineView.setContent(firstLine)
            firstLineView.visibility = View.VISIBLE
            firstLineView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            firstLineView.setBackgroundResource(0)
        }

        secondLinelineView?.let {
            secondLinelineView.setContent(secondLine)
            secondLinelineView.visibility = View.VISIBLE
            secondLinelineView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            secondLinelineView.setBackgroundResource(0)
        }

        // A null first view throws here. Both lines are measured as one joined string, so they end
        // up with the same size.
        fitTextSize(autoFitView, firstLineView ?: throw NullPointerException(), secondLinelineView, firstLine + secondLine, minTextSize)
    }

    private fun fitTextSize(view: AutoFitFractionView, firstLineView: FormulaView, secondLinelineView: FormulaView?, content: String, minTextSizePx: Int) {
        // Skips fitting, leaving the default text size, when the first view disallows refit or the
        // joined text is empty.
        if (!firstLineView.isRefitEnable || StringUtils.isEmpty(content)) {
            return
        }

        view.setMaxWidthHeigth(maxWidth, maxHeight)
        view.setContent(content)
        // From here on, each size the fit view reports is pushed to both line views.
        view.setOnTextSizeChangeListener(TextSizeListener(minTextSizePx, firstLineView, secondLinelineView))
    }

    /**
     * Applies a size reported by AutoFitFractionView to one or two FormulaViews.
     */
    private class TextSizeListener(
        private val minTextSize: Int,
        private val firstLineView: FormulaView,
        private val secondLinelineView: FormulaView?
    ) : AutoFitFractionView.onTextSizeChangeListener {
        override fun onTextSizeChange(textSize: Float) {
            // The applied size never exceeds minTextSize dp
            var size = ToastUtils.dpToPx(minTextSize)
            // Example: a cap of 28 at density 3 is 84px, so a reported 60.7f becomes 60
            // (truncated) while 100f stays at 84.
            if (textSize < size) {
                size = textSize.toInt()
            }
            firstLineView.setTextSize(size)
            secondLinelineView?.setTextSize(size)
        }
    }

    companion object {
        /**
         * Opens the dialog through the given delegate, passing the error object as JSON under
         * ARG_KEY_ORAL_ERROR.
         */
        fun show(contextDelegate: ContextDelegate, oralErrorVO: OralErrorVO) {
            val args = Bundle()
            args.putString("ARG_KEY_ORAL_ERROR", oralErrorVO.writeJson())
            contextDelegate.showFragment(
                OralErrorDetailDialog::class.java,
                args
            )
        }
    }
}
