/*
 * Describes a multiple-choice dialog for reporting a wrong answer or analysis, and launches it.
 * show logs a display event, puts a fresh WrongAnswerErrorReportDialogData into a Bundle under
 * "BottomUpDialogFragmentData", opens SecondaryErrorReportDialog through the activity's context
 * delegate, and attaches a WrongAnswerSubmitListener when a dialog comes back. On submit the
 * listener drops null entries and logs the chosen ids. It then passes them, with the
 * ANALYSIS_WRONG report type, to the caller's onSubmit callback and posts them as an OptionsEvent
 * on the default EventBus.
 */
package com.vallenix.android.leo.fragment

import android.os.Bundle
import com.vallenix.android.leo.event.OptionsEvent
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.solar.common.data.IdName
import com.vallenix.android.solar.common.ui.dialog.impl.BottomUpActionListener
import com.vallenix.android.solarcommon.activity.FbActivity
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus

class WrongAnswerErrorReportDialogData : SecondaryErrorReportDialogData() {

    override fun title(): CharSequence? {
        return ResourceUtils.getString(R.string.answer_or_analysis_has_error)
    }

    override fun description(): CharSequence? {
        return ResourceUtils.getString(R.string.please_select_multi_question_detail)
    }

    override fun dataList(): List<IdName> {
        return OPTIONS
    }

    /**
     * Marks the four options as multiple choice rather than single choice.
     */
    override fun singleChoice(): Boolean {
        return false
    }

    companion object WrongAnswerLauncher {
        val logger: FrogProxy = FrogProxy.createFrogProxy()
        private val OPTIONS = listOf(
            SecondaryErrorReportType.WRONG_ANALYSIS,
            SecondaryErrorReportType.WRONG_ANSWER,
            SecondaryErrorReportType.CONFUSED_ANALYSIS,
            SecondaryErrorReportType.OTHER
        ).map { it.idName }

        fun show(
            activity: FbActivity,
            questionIndex: Int,
            frogPage: String,
            onSubmit: (IdName, List<IdName>) -> Unit = { _, _ -> }
        ) {
            logger.logEvent(frogPage, "display")
            val args = Bundle()
            args.putSerializable(
                "BottomUpDialogFragmentData",
                WrongAnswerErrorReportDialogData()
            )

            val dialog = activity.contextDelegate.showDialog(
                SecondaryErrorReportDialog::class.java,
                args
            ) ?: return

            // Without this listener, a submit would neither call onSubmit nor post the event.
            dialog.listener = (
                WrongAnswerSubmitListener(
                    frogPage,
                    onSubmit,
                    questionIndex
                )
            )
        }

        class WrongAnswerSubmitListener(
            private val frogPage: String,
            private val onSubmit: (IdName, List<IdName>) -> Unit,
            private val questionIndex: Int
        ) : BottomUpActionListener {

            override fun onSelected(vararg data: IdName?) {
                val dataList = data.filterNotNull()
                // The ids are logged as a bracketed comma list, so ids 1 and 3 give "[1,3]" and an
                // empty selection gives "[]".
                logger.extra("type", "[" + dataList.map { it.id }.joinToString(",") + "]")
                    .logClick(frogPage, "submit")
                // onSubmit runs before the event is posted, and both receive the same filtered
                // list.
                onSubmit(ErrorReportType.ANALYSIS_WRONG.idName, dataList)
                EventBus.getDefault().post(OptionsEvent(ErrorReportType.ANALYSIS_WRONG.idName, dataList, questionIndex))
            }

            override fun onCancel() {
                logger.logEvent(frogPage, "cancel")
            }
        }
    }
}
