/*
 * Supplies the content of a bottom-up dialog that reports a "different from my result" question: a
 * title, a prompt and two single-choice options. show logs a display event, passes a fresh
 * instance in the bundle under "BottomUpDialogFragmentData" to SecondaryErrorReportDialog, and
 * attaches a callback that remembers idx. When an option is picked, the callback logs the chosen
 * type and posts an OptionsEvent that pairs the NOT_MY_QUESTION parent type with the chosen IdName
 * and idx.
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

class NotMyQuestionErrorReportDialogData : SecondaryErrorReportDialogData() {
    override fun title(): CharSequence? {
        return ResourceUtils.getString(R.string.different_with_my_result)
    }

    override fun description(): CharSequence? {
        return ResourceUtils.getString(R.string.please_select_question_detail)
    }

    override fun dataList(): List<IdName>? {
        // Options appear in this order, each converted to its IdName.
        return listOf(
            SecondaryErrorReportType.PART_DIFFERENT,
            SecondaryErrorReportType.ALL_DIFFERENT
        ).map { it.idName }
    }

    override fun singleChoice(): Boolean = true

    companion object {
        private const val frogPage = "notMeWindows"

        val logger: FrogProxy = FrogProxy.createFrogProxy()

        class NotMyQuestionReportCallback(private val idx: Int):
            BottomUpActionListener {
            override fun onSelected(vararg datas: IdName?) {
                // Only the first selection is used. An empty selection or a null first entry posts
                // nothing and logs nothing.
                datas.firstOrNull()?.let { idName ->
                    val type = SecondaryErrorReportType.fromId(idName.id)
                    // fromId may find no type, and in that case the "type" extra is logged as
                    // null.
                    logger.extra("type", type?.frog).logClick(frogPage, "submit")
                    EventBus.getDefault().post(
                        OptionsEvent(
                            ErrorReportType.NOT_MY_QUESTION.idName,
                            listOf(idName),idx
                        )
                    )
                }
            }

            override fun onCancel() {
                logger.logEvent(frogPage,"cancel")
            }
        }

        /**
         * idx travels unchanged into the posted OptionsEvent, so subscribers can tell which item
         * the report belongs to.
         */
        fun show(activity: FbActivity,idx:Int) {
            logger.logEvent(frogPage, "display")
            val bundle = Bundle()
            bundle.putSerializable(
                "BottomUpDialogFragmentData",
                NotMyQuestionErrorReportDialogData()
            )
            val dialog = activity.contextDelegate.showDialog(
                SecondaryErrorReportDialog::class.java, bundle
            )
            // If showDialog returns null, no listener is attached and the selection never reaches
            // the callback.
            dialog?.listener = NotMyQuestionReportCallback(idx)
        }
    }
}
