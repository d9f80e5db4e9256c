/*
 * Runs the question error report flow. A bottom-up dialog offers three report types: "too easy" is
 * posted straight to the API, "empty analysis" is submitted through FeedbackLogic, and "analysis
 * wrong" first opens a second option dialog. Both submit paths end in onFeedbackSubmitted, which
 * posts a QuestionIdEvent and shows a thank-you message that closes after two seconds. Clicks,
 * cancels and the dialog's display are logged through a FrogProxy created for each call. The
 * complexErrorList state is exposed read-only as complexErrors.
 */
package com.vallenix.android.leo.logic

import android.os.Bundle
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.activity.FeedbackDescActivity
import com.vallenix.android.leo.extension.runOnUIThreadDelayed
import com.vallenix.android.leo.data.FeedbackData
import com.vallenix.android.leo.data.multiquery.ComplexQuestionErrorVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.event.QuestionIdEvent
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.leo.fragment.WrongAnswerErrorReportDialogData
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.solar.common.data.IdName
import com.vallenix.android.solar.common.ui.dialog.impl.BottomUpActionListener
import com.vallenix.android.solar.common.ui.dialog.impl.BottomUpDialogFragment
import com.vallenix.android.solarcommon.activity.FbActivity
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.google.gson.reflect.TypeToken
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus

object QuestionErrorReporter {
    /**
     * Callers see this list only through complexErrors, whose List type offers no mutation.
     */
    private var complexErrorList = ArrayList<ComplexQuestionErrorVO>()

    val complexErrors: List<ComplexQuestionErrorVO>
        get() = complexErrorList

    fun showErrorReportDialog(activity: FbActivity?, questionId: String?) {
        // Each showErrorReportDialog call gets its own FrogProxy, so the questionid extra is
        // attached only to clicks from that dialog.
        val frog = FrogProxy.createFrogProxy()
        val args = Bundle()
        args.putSerializable(
            "BottomUpDialogFragmentData",
            FrequentErrorReportData()
        )
        // Null when the activity or its delegate is null; then no listener is set and no display
        // event is logged.
        val dialog = activity?.contextDelegate?.showDialog(
            BottomUpDialogFragment::class.java,
            args
        )
        dialog?.setListener(object : BottomUpActionListener {
            override fun onSelected(vararg items: IdName?) {
                // Checked when an option is selected; a missing activity or a blank id ends the
                // flow silently, with nothing logged.
                if (activity == null || questionId.isNullOrBlank()) {
                    return
                }
                // Only the first selected item counts, and an id that fromId does not recognise
                // also returns without logging.
                val item = items.firstOrNull() ?: return
                val frequentErrorReportType =
                    FrequentErrorReportType.fromId(item.id)
                        ?: return
                frog.extra(
                    "questionid",
                    questionId
                )
                    .logClick(
                        "questionDetailWindows",
                        frequentErrorReportType.frog
                    )
                when (frequentErrorReportType) {
                    FrequentErrorReportType.TOO_EASY -> {
                        submitEasyFeedback(activity, questionId)
                    }

                    FrequentErrorReportType.ANALYSIS_WRONG -> {
                        // The callback's primary option becomes a one-element tag list, and the
                        // secondary options become subtags.
                        WrongAnswerErrorReportDialogData.show(
                            activity,
                            -1,
                            "questionWrongWindows"
                        ) { primaryOption, secondaryOptions ->
                            sendFrequentFeedback(
                                activity,
                                questionId,
                                listOf(primaryOption),
                                secondaryOptions
                            )
                        }
                    }

                    FrequentErrorReportType.EMPTY_ANALYSIS -> {
                        // The selected item itself becomes the tag, with no subtags, so subtag
                        // ends up 0.
                        sendFrequentFeedback(
                            activity,
                            questionId,
                            listOf(item),
                            null
                        )
                    }

                    else -> {
                    }
                }
            }

            override fun onCancel() {
                frog.logClick("questionDetailWindows", "cancel")
            }
        })
        // The display event is logged only when the dialog was actually shown.
        dialog?.let {
            frog.logEvent("questionDetailWindows", "feedback")
        }
    }

    private fun submitEasyFeedback(activity: FbActivity?, questionId: String) {
        // The submitting dialog appears before the request and is dismissed only in onSuccess.
        activity?.contextDelegate?.showDialog(FeedbackLogic.SubmittingDialog::class.java)
        val call = RetrofitManager.getInstance()
            .createGeneralService(LeoApiService::class.java)
            .submitEasyFeedback(questionId)
        call.enqueue(object : RequestCallback<Void>(activity, call) {
            override fun onSuccess(result: Void?) {
                super.onSuccess(result)
                activity?.contextDelegate?.dismissDialog(FeedbackLogic.SubmittingDialog::class.java)
                onFeedbackSubmitted(activity, questionId)
            }

            // The empty response body is passed through unchanged.
            override fun convertData(rsp: Void?): Void? {
                return rsp
            }
        })
    }

    private fun sendFrequentFeedback(
        activity: FbActivity?,
        questionId: String,
        tags: List<IdName>?,
        subTags: List<IdName>?
    ) {
        if (activity == null) return
        FeedbackLogic.getInstance().submit(
            activity,
            buildFeedbackData(questionId, tags, subTags),
            null,
            object : FeedbackLogic.FeedbackCallback {
                // The success flag is not checked, so the thank-you message and the event follow
                // every result.
                override fun onResult(success: Boolean) {
                    onFeedbackSubmitted(activity, questionId)
                }
            })
    }

    private fun onFeedbackSubmitted(activity: FbActivity?, questionId: String) {
        // The event is posted even when the activity is null, so subscribers always learn which
        // question was reported.
        EventBus.getDefault().post(QuestionIdEvent(questionId))
        if (activity != null) {
            activity.contextDelegate?.showDialog(
                FeedbackDescActivity.FeedbackDescRouter::class.java,
                Bundle().apply {
                    putString("msg", ResourceUtils.getString(R.string.thank_for_feedback))
                    putString("frog_page", "questionReportSuccessToast")
                })

            // On the UI thread, 2000 ms later, the thank-you message is dismissed.
            Runnable {
                    activity.contextDelegate?.dismissDialog(
                        FeedbackDescActivity.FeedbackDescRouter::class.java
                    )
            }.runOnUIThreadDelayed(
                activity,
                2000L
            )
        }
    }

    private fun buildFeedbackData(
        questionId: String,
        tags: List<IdName>?,
        subTags: List<IdName>?
    ): FeedbackData {
        return FeedbackData().also {
            it.fromType = FeedbackData.FROM_FREQUENT_ERROR_BOOK
            // extInfo holds a single-entry map keyed freqQuestionId; the TypeToken supplies the
            // generic map type for the conversion.
            it.extInfo = JsonUtils.toJsonMap(
                hashMapOf<String, Any>("freqQuestionId" to questionId),
                object : TypeToken<Map<String, Any>>() {}
            )
            // The tag is the sum of the ids; e.g. ids 3 and 4 give 7, one id gives that id, and a
            // null list gives 0. subtag is computed the same way.
            it.tag = tags?.map { idName -> idName.id }?.reduce { id1, id2 -> id1 + id2 } ?: 0
            it.subtag = subTags?.map { idName -> idName.id }?.reduce { id1, id2 -> id1 + id2 } ?: 0
        }
    }
}
