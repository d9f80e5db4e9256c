/*
 * Shows a VerticalErrorVO in a cancelable dialog. show stores the VO as JSON in the arguments and
 * opens the fragment through the ContextDelegate. onViewCreated styles the status bar and parses
 * the VO back; only if parsing succeeds does it bind the content and log a display event.
 * bindContent wires the close button and hands the mission data to the formula layout.
 */
package com.vallenix.android.leo.fragment.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.vallenix.android.json.JsonMapper
import com.vallenix.android.leo.data.VerticalErrorVO
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.ui.VerticalFormulaLayout
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solarcommon.delegate.ContextDelegate
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment
import com.odaclass.mathcheck.R

class VerticalErrorDialog : BaseDialogFragment() {

    companion object {
        private const val ARG_KEY_VERTICAL_ERROR = "ARG_KEY_VERTICAL_ERROR"

        fun show(contextDelegate: ContextDelegate, verticalErrorVO: VerticalErrorVO) {
            contextDelegate.showFragment(
                VerticalErrorDialog::class.java,
                Bundle().also {
                    it.putString(ARG_KEY_VERTICAL_ERROR, verticalErrorVO.writeJson())
                }
            )
        }
    }

    override fun createDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(fbActivity, R.style.Theme_Dialog).apply {
            setCancelable(true)
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(fbActivity).inflate(R.layout.dialog_vertical_math_error_detail, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dialog!! requires the fragment to hold its Dialog by now; both status-bar calls run
        // before parsing, so they apply even when the dialog is dismissed right after.
        DeviceUtils.makeWindowStatusBarTransparent(dialog!!.window)
        DeviceUtils.applyDialogStatusBarStyle(dialog, view, true)

        // A missing argument is parsed as an empty string; any exception from parsing dismisses
        // the dialog and returns, so nothing is bound or logged.
        val vo: VerticalErrorVO = try {
            JsonMapper.parseJsonObject(arguments?.getString(ARG_KEY_VERTICAL_ERROR) ?: "", VerticalErrorVO::class.java)
        } catch (e: Exception) {
            dismiss()
            return
        }

        bindContent(vo, view)

        FrogLogBuilder.newInstance()
            .addExtra("exerciseType", "vertical")
            .logUrl("/event/ErrorList/DetailDisplay")
    }

    private fun bindContent(vo: VerticalErrorVO, view: View) {

        view.findViewById<ImageView>(R.id.closeBtn).setOnClickListener {
            dismiss()
        }

        // A null missionData passes null to setDatas instead of a converted question.
        view.findViewById<VerticalFormulaLayout>(R.id.formulaLayout).setDatas(vo.missionData?.convertToQuestion())

    }
}
