/*
 * Shows a feedback form for a query result: it parses a FeedbackData object from the JSON in the
 * "content" extra and submits it through FeedbackLogic together with the typed description and
 * images. setupViews must parse first, and if parsing fails the page closes. After a successful
 * submit, a positive "_key" extra is sent back as a CodeDataEvent. Check-flow feedback also closes
 * OralCalculateQueryActivity and shows a confirmation dialog that closes itself; other feedback
 * finishes with a toast. Pressing back outside the check flow submits the originally passed data
 * again, without images.
 */
package com.vallenix.android.leo.activity

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.activity.base.BaseFeedbackSubmitActivity
import com.vallenix.android.leo.data.FeedbackData
import com.vallenix.android.leo.event.CodeDataEvent
import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.leo.logic.FeedbackLogic
import com.vallenix.android.leo.logic.UploadImageList
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.leo.utils.KeyboardWatcher
import com.vallenix.android.solarcommon.DeviceConfig
import com.vallenix.android.solarcommon.activity.FbActivity
import com.vallenix.android.solarcommon.dialog.KillActivityIntent
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment
import com.vallenix.android.solarcommon.util.ToastUtils
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R
import kotlinx.android.synthetic.main.view_leo_feedback_finish_dialog.view.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/eagle/queryResult/feedback")
class QueryResultFeedbackActivity : BaseFeedbackSubmitActivity() {

    private var feedbackData: FeedbackData? = null

    private var content: String? = null

    /**
     * Maps fromType to the logged origin: FROM_CHECK gives "noAnswer", FROM_QUERY_RESULT gives
     * "notMeWindows", and any other type or null data gives "other". Because the value is lazy, it
     * is fixed at first read, so it must not be read before parseFeedbackFromIntent has set
     * feedbackData.
     */
    private val origin by lazy {
        if (feedbackData != null && feedbackData?.fromType == FeedbackData.FROM_CHECK) {
            "noAnswer"
        } else if (feedbackData != null && feedbackData?.fromType == FeedbackData.FROM_QUERY_RESULT) {
            "notMeWindows"
        } else {
            "other"
        }
    }

    /**
     * Defaults to -1 when the extra is absent; only values above zero are posted back as a
     * CodeDataEvent, so 0 or a negative value skips the event.
     */
    private val prePageHashCode by lazy { intent.getIntExtra("_key", -1) }

    override fun getLayoutId(): Int {
        return R.layout.activity_query_result_feedback
    }

    override fun getFrogPage(): String {
        return "questionOriginPage"
    }

    /**
     * Logs the submit click, writes the typed description into the parsed data, then hands the
     * data and images to FeedbackLogic; the callback decides what happens next.
     */
    override fun submitFeedback(description: String?, uploadImageList: UploadImageList?) {
        logger.extra("origin", origin).logClick(getFrogPage(), "submit")
        feedbackData?.description = description
        FeedbackLogic.getInstance().submit(
            activity as FbActivity?,
            feedbackData,
            uploadImageList,
            object : FeedbackLogic.FeedbackCallback {
                override fun onResult(success: Boolean) {
                    if (success) {
                        if (prePageHashCode > 0) {
                            EventBus.getDefault().post(CodeDataEvent(prePageHashCode))
                        }
                        if (feedbackData != null && feedbackData?.fromType == FeedbackData.FROM_CHECK) {
                            // Asks the context delegate to close OralCalculateQueryActivity before
                            // the confirmation dialog is shown over this page.
                            val intent =
                                KillActivityIntent(OralCalculateQueryActivity::class.java)
                            mContextDelegate.sendMessage(intent)
                            mContextDelegate.showDialog(FinishDialogFragment::class.java)
                            // Close once the confirmation dialog has been shown for a moment
                            LeoRuntime.getInstance().postToWorkerDelayed({
                                finish()
                                mContextDelegate.dismissDialog(FinishDialogFragment::class.java)
                            }, 1500)
                        } else {
                            finish()
                            ToastUtils.showToast(R.string.feedback_submit_done)
                        }

                    } else if (DeviceConfig.getInstance().isServerError) {
                        // On failure, DeviceConfig's server-error flag picks between the
                        // server-error toast and the no-network toast; the page stays open either
                        // way.
                        ToastUtils.showToast(R.string.tip_server_error)
                    } else {
                        ToastUtils.showToast(R.string.tip_no_net)
                    }

                }
            })
    }

    override fun hasUnsavedContent(): Boolean {
        return false
    }

    /**
     * Stores the raw "content" extra for the back-press path and parses it; any exception from
     * JsonUtils yields false and leaves feedbackData unset.
     */
    private fun parseFeedbackFromIntent(): Boolean {
        content = intent.getStringExtra("content")
        return try {
            feedbackData = JsonUtils.fromJson(content, FeedbackData::class.java)
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun setupViews() {
        // Parsing has to happen before super.setupViews and the display log, because the log reads
        // the lazy origin.
        if (parseFeedbackFromIntent()) {
            super.setupViews()
            DeviceUtils.makeWindowStatusBarTransparent(window)
            DeviceUtils.applyStatusBarStyle(activity, window.decorView, true)
            KeyboardWatcher.watch(activity, true)
            logger.extra("origin", origin).logEvent(getFrogPage(), "display")
        } else {
            finish()
        }
    }

    /**
     * The send check passes only when the base text check passes and imageContainer holds more
     * than one child; with a single child it returns false even when text is present.
     */
    override fun isTextNotEmpty(): Boolean {
        val canSend = super.isTextNotEmpty()
        return if (canSend) {
            imageContainer.childCount > 1
        } else false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The click is logged after super runs; check-flow feedback stops here without a second
        // submit.
        logger.logClick(getFrogPage(), "backButton")
        if (feedbackData?.fromType == FeedbackData.FROM_CHECK) {
            return
        }
        // Leaving the page still submits the feedback as it was passed in
        val data: FeedbackData = JsonUtils.fromJson(content, FeedbackData::class.java)
        FeedbackLogic.getInstance().submit(
            activity as FbActivity?,
            data,
            null,
            object : FeedbackLogic.FeedbackCallback {
                // The CodeDataEvent is posted whether this submit succeeds or not, as long as the
                // hash code is positive.
                override fun onResult(success: Boolean) {
                    if (prePageHashCode > 0) {
                        EventBus.getDefault().post(CodeDataEvent(prePageHashCode))
                    }
                }
            })
    }

    /**
     * Confirmation shown after a check-flow submit; it cannot be cancelled by the user, so only
     * the delayed task in submitFeedback removes it.
     */
    class FinishDialogFragment : BaseDialogFragment() {

        override fun createDialog(savedInstanceState: Bundle?): Dialog {
            val dialog = Dialog(activity, R.style.Theme_Dialog)
            dialog.setContentView(
                LayoutInflater.from(activity)
                    .inflate(R.layout.view_leo_feedback_finish_dialog, null)
            )
            return dialog
        }

        override fun onDialogCreated(dialog: Dialog?) {
            super.onDialogCreated(dialog)
            val rlContainer = dialog?.findViewById<RelativeLayout>(R.id.rl_container)
            // Forces the content box to a fixed 180 by 140 dp size centered in its parent,
            // replacing the layout's own params.
            val params = RelativeLayout.LayoutParams(ToastUtils.dpToPx(180), ToastUtils.dpToPx(140))
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            rlContainer?.layoutParams = params
            val tvMessage: TextView? = rlContainer?.dialog_text_message
            tvMessage?.text = ViewUtils.getString(com.odaclass.mathcheck.R.string.feedback_submit_done)
        }

        override fun isDialogCancelable(): Boolean {
            return false
        }
    }
}
