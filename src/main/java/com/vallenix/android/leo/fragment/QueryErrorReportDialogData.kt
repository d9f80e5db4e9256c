/*
 * Supplies the option list for a bottom-up error-report dialog about a checked query, and opens
 * that dialog. show puts a QueryErrorReportDialogData into a Bundle under
 * "BottomUpDialogFragmentData", asks the activity's context delegate to show
 * BottomUpDialogFragment, logs the window display with the queryId and attaches a
 * ReportSelectionListener. The listener maps the first selected item back to an ErrorReportType,
 * logs the click and posts an ErrorReportEvent with the question index on the default EventBus;
 * cancelling only logs.
 */
package com.vallenix.android.leo.fragment

import android.os.Bundle
import com.vallenix.android.leo.event.ErrorReportEvent
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.solar.common.data.IdName
import com.vallenix.android.solar.common.ui.dialog.impl.BottomUpActionListener
import com.vallenix.android.solar.common.ui.dialog.impl.BottomUpDialogFragment
import com.vallenix.android.solarcommon.activity.FbActivity
import org.greenrobot.eventbus.EventBus

class QueryErrorReportDialogData(
    private val isCorrected: Boolean = false
) : ErrorReportDialogData() {

    override fun dataList(): List<IdName> {
        val options = mutableListOf(
            ErrorReportType.NOT_MY_QUESTION,
            ErrorReportType.ANALYSIS_WRONG,
            ErrorReportType.EMPTY_ANALYSIS
        )
        // The correction option is added only for corrected results, so a corrected query offers
        // four choices and any other query three.
        if (isCorrected) {
            options.add(ErrorReportType.CORRECTION_WRONG)
        }
        return options.map { it.idName }
    }

    companion object QueryErrorReportLauncher {
        private const val frogPage = "checkResultWindows"

        val logger: FrogProxy = FrogProxy.createFrogProxy()

        fun show(activity: FbActivity, questionIndex: Int, queryId: String?, isCorrected: Boolean) {
            val args = Bundle()
            args.putSerializable(
                "BottomUpDialogFragmentData",
                QueryErrorReportDialogData(isCorrected)
            )

            // A null dialog ends show early, so no display log is written and no listener is
            // attached.
            val dialog = activity.contextDelegate.showDialog(
                BottomUpDialogFragment::class.java,
                args
            ) ?: return

            logger.extra("queryId", queryId).logEvent(frogPage, "reportWindows")
            dialog.setListener(ReportSelectionListener(queryId, questionIndex))
        }

        class ReportSelectionListener(
            private val queryId: String?,
            private val questionIndex: Int
        ) : BottomUpActionListener {

            override fun onSelected(vararg datas: IdName?) {
                // Only the first selected item counts; an empty selection logs and posts nothing.
                datas.firstOrNull()?.let {
                    val type = ErrorReportType.fromId(it.id)
                    logger.logClick(frogPage, type?.frog)
                    EventBus.getDefault().post(ErrorReportEvent(type, questionIndex))
                }
            }

            override fun onCancel() {
                logger.logClick(frogPage, "cancel")
            }
        }
    }
}
