/*
 * Offers a one-option bottom-up dialog for reporting a wrong oral-calculation detection. show
 * places a new instance in the bundle, opens BottomUpDialogFragment and attaches an
 * OralReportCallback that holds the item, reportId and flags. When the option is selected, the
 * callback runs onClick and logs the click. It then either opens the success dialog at once when
 * showSuccessDialog is true, or first sends the item as JSON to the errorReport endpoint and opens
 * the success dialog from onComplete.
 */
package com.vallenix.android.leo.fragment

import android.os.Bundle
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.data.OralEvaluateItem
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.fragment.dialog.ErrorReportSuccessDialogFragment
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.solar.common.data.IdName
import com.vallenix.android.solar.common.ui.dialog.impl.BottomUpActionListener
import com.vallenix.android.solar.common.ui.dialog.impl.BottomUpDialogFragment
import com.vallenix.android.solarcommon.activity.FbActivity
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R
import okhttp3.MediaType
import okhttp3.RequestBody

class OralErrorReportDialogData : ErrorReportDialogData() {
    override fun dataList(): List<IdName> {
        // The single option has id 1. The callback only checks that something was selected, not
        // which id it was.
        return mutableListOf(
            IdName(1, ResourceUtils.getString(R.string.detect_result_is_wrong))
        )
    }

    companion object {
        private val logger: FrogProxy = FrogProxy.createFrogProxy()

        class OralReportCallback(
            private val onClick: () -> Unit,
            private val showSuccessDialog: Boolean,
            private val activity: FbActivity,
            private val item: OralEvaluateItem,
            private val reportId: String?
        ) : BottomUpActionListener {
            override fun onSelected(vararg datas: IdName?) {
                // Without a selection, neither onClick nor the log runs.
                if (datas.firstOrNull() == null) {
                    return
                }
                onClick.invoke()
                logger.logClick("checkReportCalculationWindows", "recognitionFailure")

                // With this flag set, no report request is sent at all, and the success dialog
                // appears immediately.
                if (showSuccessDialog) {
                    val contextDelegate = activity.contextDelegate
                    contextDelegate?.showFragment(
                        ErrorReportSuccessDialogFragment::class.java
                    )
                    return
                }

                val leoApi =
                    RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
                // The whole item is serialized with toJsonSafely and sent as an application/json
                // body, with reportId passed separately.
                val requestBody: RequestBody = RequestBody.create(
                    MediaType.parse("application/json"), JsonUtils.toJsonSafely(item)
                )
                val call = leoApi.errorReport(reportId, requestBody)
                call.enqueue(object: RequestCallback<Void?>(activity, call) {
                    override fun convertData(t: Void?): Void? {
                        return t
                    }

                    // The success dialog is shown from the request's completion hook, not right
                    // after the request is queued.
                    override fun onComplete() {
                        val contextDelegate = activity.contextDelegate
                        contextDelegate?.showFragment(
                            ErrorReportSuccessDialogFragment::class.java
                        )
                    }

                    // Returning false opts out of the base callback's error display for this
                    // request.
                    override fun shouldShowError(): Boolean {
                        return false
                    }

                })
            }

            override fun onCancel() {
                logger.logClick("checkReportCalculationWindows", "cancel")
            }
        }

        fun show(
            activity: FbActivity,
            reportId: String?,
            item: OralEvaluateItem,
            showSuccessDialog: Boolean,
            onClick: () -> Unit
        ) {
            val bundle = Bundle()
            bundle.putSerializable(
                "BottomUpDialogFragmentData",
                OralErrorReportDialogData()
            )
            // Without a context delegate, or if the dialog fragment could not be shown, nothing is
            // displayed and nothing is logged. The "reportCalculation" event is therefore recorded
            // only for dialogs that actually appeared.
            val contextDelegate = activity.contextDelegate ?: return
            val dialog = contextDelegate.showFragment(
                BottomUpDialogFragment::class.java,
                bundle
            ) ?: return
            logger.logEvent("checkReportCalculationWindows", "reportCalculation")
            dialog.setListener(
                OralReportCallback(
                    onClick,
                    showSuccessDialog,
                    activity,
                    item,
                    reportId
                )
            )
        }
    }
}
