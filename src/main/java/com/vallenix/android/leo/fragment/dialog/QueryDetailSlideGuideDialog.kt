/*
 * Shows a guide dialog whose text comes from the "desc" argument. Tapping its content area logs a
 * "guidance" click against the "frog_page" argument and closes the dialog. The views are bound
 * through bindDialog before onDialogCreated fills in the text.
 */
package com.vallenix.android.leo.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment
import com.odaclass.mathcheck.R

class QueryDetailSlideGuideDialog : BaseDialogFragment() {

    @BindView(R.id.tv_desc)
    lateinit var tvDesc: TextView

    private var frogPage: String? = ""
    private val frogProxy = FrogProxy.createFrogProxy()

    override fun createDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached when the dialog is built.
        val context = activity!!
        val dialog = Dialog(context, R.style.Theme_Dialog)
        DeviceUtils.makeWindowStatusBarTransparent(dialog.window)
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_query_detail_slide_guide, null)
        dialog.setCancelable(true)
        dialog.setContentView(view)
        return dialog
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)
        // arguments!! throws if the caller passed no bundle; a missing "desc" key leaves the text
        // empty, and a missing "frog_page" leaves frogPage null.
        val desc = arguments!!.getString("desc")
        frogPage = arguments!!.getString("frog_page")
        this.tvDesc.text = desc
    }

    override fun bindDialog(b: BaseDialogFragment?, dialog: Dialog?) {
        // Binds tvDesc and the ln_content click handler; the !! asserts throw on null input.
        ButterKnife.bind(b!!, dialog!!)
        super.bindDialog(b, dialog)
    }

    @OnClick(R.id.ln_content)
    fun onContentClick() {
        frogProxy.logClick(frogPage, "guidance")
        // dismissAllowingStateLoss lets the tap close the dialog even after the host activity has
        // saved its state.
        dismissAllowingStateLoss()
    }
}
