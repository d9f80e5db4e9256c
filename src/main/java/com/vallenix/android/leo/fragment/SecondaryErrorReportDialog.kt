/*
 * Bottom sheet that asks the user to pick one or more options from a list and reports the choice
 * to listener. The SecondaryErrorReportDialogData in the arguments supplies the title,
 * description, options and whether only one option may be chosen. onDialogCreated fills the bound
 * views and builds one CheckedTextView per option, recording each one in optionViews. Every tap
 * goes through OptionClickListener, which updates the checks and then the bottom button's enabled
 * state. A background tap or the close button dismisses with onCancel, while the bottom button
 * dismisses with onSelected, passing the checked options.
 */
package com.vallenix.android.leo.fragment

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.vallenix.android.solar.common.data.IdName
import com.vallenix.android.solar.common.ui.dialog.BottomUpDialog
import com.vallenix.android.solar.common.ui.dialog.impl.BottomUpActionListener
import com.vallenix.android.solarcommon.annotation.ViewId
import com.vallenix.android.solarcommon.ui.container.FbFlowLayout
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R

class SecondaryErrorReportDialog : BottomUpDialog() {

    @ViewId(resId = R.id.title)
    lateinit var titleText: TextView

    @ViewId(resId = R.id.description)
    lateinit var descText: TextView

    @ViewId(resId = R.id.btn_close)
    lateinit var closeBtn: ImageView

    @ViewId(resId = R.id.btn_bottom)
    lateinit var bottomBtn: TextView

    @ViewId(resId = R.id.container_options)
    lateinit var optionsContainer: FbFlowLayout

    /**
     * Used only in single-choice mode: it holds the one checked option and is null until the first
     * pick.
     */
    private var selectedView: CheckedTextView? = null

    /**
     * Read lazily, first in onDialogCreated; the arguments must carry a
     * SecondaryErrorReportDialogData under this key, or the cast or the !! throws.
     */
    private val bottomUpViewData: SecondaryErrorReportDialogData by lazy {
        arguments!!.getSerializable("BottomUpDialogFragmentData") as SecondaryErrorReportDialogData
    }

    /**
     * mutableMapOf keeps insertion order, so the options reported by onSelected follow the order
     * of dataList.
     */
    private val optionViews: MutableMap<IdName, CheckedTextView> = mutableMapOf<IdName, CheckedTextView>()

    private inner class OptionClickListener(private val name: IdName, private val padding: Int) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            v as CheckedTextView
            // Example with options A and B: tapping A checks A, tapping B unchecks A and checks B,
            // and tapping B again changes nothing, so a choice cannot be cleared by tapping it.
            if (bottomUpViewData.singleChoice()) {
                // In single-choice mode only one option stays checked
                if (!v.isChecked) {
                    selectedView?.toggle()
                    selectedView = v
                    selectedView?.toggle()
                }
            } else {
                v.toggle()
            }
            updateBottomButton()
        }
    }

    var listener: BottomUpActionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored without a listener: nothing to report to, so close right away
        if (savedInstanceState != null && listener == null)
            dismissImmediately()
    }

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.dialog_secondary_error_report, parent, false)
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)
        // Tapping outside the sheet counts as cancelling, the same as the close button.
        bgView.setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
        titleText.text = bottomUpViewData.title()
        closeBtn.setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
        descText.text = bottomUpViewData.description()
        bottomBtn.setOnClickListener {
            dismiss()
            // Only keys whose views are checked at the moment of the tap are spread into
            // onSelected.
            listener?.onSelected(*optionViews.filter {
                it.value.isChecked
            }.keys.toTypedArray())

        }
        // Converted to pixels once and reused as the side padding of every option.
        val padding = ToastUtils.dpToPx(10)
        // If dataList is null, no options are built and the bottom button is never enabled by
        // taps.
        bottomUpViewData.dataList()?.forEach {
            val v = CheckedTextView(context)
            v.text = it.name
            v.isChecked = false
            v.setBackgroundResource(R.drawable.selector_satisfaction_feedback_check)
            v.setTextColor(ContextCompat.getColor(v.context, R.color.text_content))
            v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            v.gravity = Gravity.CENTER

            v.setPadding(padding, 0, padding, 0)
            // Options wrap their text width at a fixed height of 36dp, so the flow layout can
            // place several on one row.
            val lp = FbFlowLayout.LayoutParams(
                FbFlowLayout.LayoutParams.WRAP_CONTENT,
                ToastUtils.dpToPx(36)
            )
            optionsContainer.addView(v, lp)
            optionViews[it] = v
            v.setOnClickListener(OptionClickListener(it, padding))
        }
    }

    private fun updateBottomButton() {
        // Runs after every tap, so in multi-choice mode unchecking the last checked option
        // disables the button again.
        bottomBtn.isEnabled = optionViews.values.any { it.isChecked }
    }

    private var cache: HashMap<*, *>? = null
    override fun clearViewCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
