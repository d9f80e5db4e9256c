/*
 * Thanks the user for a report and offers to upload the question source now or later, in a dialog
 * that cannot be cancelled. The report travels as a JSON "content" argument, with an int "_key"
 * argument. Upload opens the feedback route through ARouter, passing both values. Later submits
 * the parsed feedback through FeedbackLogic, and posts a CodeDataEvent carrying the key from the
 * submit callback.
 */
package com.vallenix.android.leo.fragment.dialog

import android.app.Dialog
import android.graphics.Typeface
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.data.FeedbackData
import com.vallenix.android.leo.event.CodeDataEvent
import com.vallenix.android.leo.logic.FeedbackLogic
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus

class ReportSuccessDialog : ButtonStyleDialogFragment() {

    private var content: String? = null
    private var logPageName = "reportSuccessWindows"
    /**
     * Falls back to -1 both when the key is absent and when there are no arguments at all.
     */
    private val hash by lazy {
        arguments?.getInt("_key", -1) ?: -1
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)
        // content is read only here, so both buttons depend on the dialog having been created
        // first.
        content = arguments?.getString("content")
        // The title becomes 15dip bold text in the content colour. The description becomes 13dip
        // with 2dp of added line spacing. context!! throws if the fragment is detached.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        titleView.setTextColor(ContextCompat.getColor(context!!, R.color.text_content))
        titleView.typeface = Typeface.DEFAULT_BOLD
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        descriptionView.setLineSpacing(ToastUtils.dpToPx(2).toFloat(), 1f)
        frogLogger.logEvent(logPageName, "display")
    }

    override fun getTitle(): CharSequence {
        return getThanksText()
    }

    override fun getMessage(): CharSequence? {
        return getHintText()
    }

    protected fun setupTexts(): String {
        return ResourceUtils.getString(R.string.go_to_upload)
    }

    override fun getPositiveText(): CharSequence {
        return setupTexts()
    }

    protected fun getUploadNextTimeText(): String {
        return ResourceUtils.getString(R.string.upload_next_time)
    }

    override fun getNegativeText(): CharSequence {
        return getUploadNextTimeText()
    }

    protected fun getThanksText(): String {
        return ResourceUtils.getString(R.string.thanks_for_your_feedback)
    }

    protected fun getHintText(): String {
        return ResourceUtils.getString(R.string.upload_question_source_hint)
    }

    override fun onPositiveClicked() {
        frogLogger.logClick(logPageName, "upload")
        dismissAllowingStateLoss()
        ARouter.getInstance()
            .build("/eagle/queryResult/feedback")
            .withString("content", content)
            .withInt("_key", hash)
            .navigation(context)
    }

    override fun onNegativeClicked() {
        frogLogger.logClick(logPageName, "next")
        val feedbackData = JsonUtils.fromJson(content, FeedbackData::class.java)
        // The CodeDataEvent is posted from the lambda, so it follows FeedbackLogic invoking that
        // callback rather than the click itself.
        FeedbackLogic.getInstance().submit(getFbActivity(), feedbackData, null) {
            EventBus.getDefault().post(CodeDataEvent(hash))
        }
        dismissAllowingStateLoss()
    }
}
