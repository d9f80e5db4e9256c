/*
 * Shows the ranking-rule dialog, built from a fixed layout with a transparent status bar. It
 * cannot be cancelled and closes only through its confirm view.
 */
package com.vallenix.android.leo.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment
import com.odaclass.mathcheck.R

/**
 * 排行榜规则
 *
 */
class ExerciseRankRuleDialog : BaseDialogFragment() {
    override fun createDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, themeStyle)
        DeviceUtils.makeWindowStatusBarTransparent(dialog.window)
        dialog.setContentView(LayoutInflater.from(activity).inflate(layoutId, null))
        dialog.setCancelable(false)
        return dialog
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)
        // The safe calls skip wiring the listener when the dialog or the confirm view is absent.
        dialog?.findViewById<TextView>(R.id.confirm)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    private val themeStyle: Int
        get() = R.style.Theme_Dialog
    private val layoutId: Int
        get() = R.layout.dialog_exercise_rank_rule
}
