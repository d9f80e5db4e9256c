/*
 * Shows a non-cancelable dialog holding a switch panel, and logs its opening and its close click
 * under a page name taken from the arguments. createDialog builds the window with a transparent
 * status bar and the inflated layout. onDialogCreated then sets the panel's adapter and wires the
 * close button. The close button requests EyeshieldHintDialog and then dismisses this dialog. A
 * callback registered in the broadcast config re-applies the status bar mask whenever the mask
 * theme action arrives.
 */
package com.vallenix.android.leo.fragment.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import com.vallenix.android.leo.R as LeoR
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.leo.ui.EyeshieldHintDialog
import com.vallenix.android.leo.ui.SwitchPanelView
import com.vallenix.android.leo.ui.SwitchSettingsAdapter
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solar.common.util.StatusBarMaskHelper
import com.vallenix.android.solarcommon.broadcast.BroadcastManager
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment
import com.odaclass.mathcheck.R

class MusicSwitchDialogFragment : BaseDialogFragment() {
    private val frogProxy = FrogProxy.createFrogProxy()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null saved state means the fragment is being recreated, so it dismisses itself
        // instead of showing again.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun createDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =
            Dialog(activity, getThemeId())
        DeviceUtils.makeWindowStatusBarTransparent(dialog.window)
        dialog.setContentView(LayoutInflater.from(activity).inflate(layoutId, null))
        return dialog
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)
        // Null arguments and a missing key both give an empty page name, which then goes to both
        // log calls and to the adapter.
        val frogPage = arguments?.getString("frog_page", "") ?: ""
        frogProxy.logEvent(frogPage, "openEyeshieldBar")
        dialog!!.findViewById<SwitchPanelView>(LeoR.id.switch_panel_view).adapter = (
            SwitchSettingsAdapter(
                context!!,
                frogPage
            )
        )
        dialog.findViewById<TextView>(LeoR.id.btn_close).setOnClickListener {
            frogProxy.logClick(frogPage, "close")
            // The hint dialog is requested before this dialog is dismissed.
            contextDelegate.showDialog(EyeshieldHintDialog::class.java)
            dismissAllowingStateLoss()
        }
    }


    private val layoutId: Int
        get() = R.layout.dialog_music_switch

    private fun getThemeId(): Int {
        return R.style.Theme_Dialog
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun onBroadcast(intent: Intent) {
        super.onBroadcast(intent)
        ("solar.commonupdate.mask.theme" == intent.getAction()).takeIf { it }?.let {
            StatusBarMaskHelper.applyMaskToFragment(this@MusicSwitchDialogFragment)
        }
    }

    /**
     * Adds this fragment as the callback for the mask theme action on top of the base
     * configuration, which pairs with the action check in onBroadcast.
     */
    override fun onCreateBroadcastConfig(): BroadcastManager {
        return super.onCreateBroadcastConfig().addCallback(
            "solar.commonupdate.mask.theme", this
        )
    }
}
