/*
 * Asks the user to rate the app in a non-cancelable two-button dialog whose texts come from string
 * resources. Every logged event carries a source passed in through createArguments. Showing the
 * dialog calls AppLaunchTracker.recordLastShown. The positive button tries to open the app market,
 * shows AppMarketDialogFragment if that fails and calls suppressReport. The negative button calls
 * recordLaunch.
 */
package com.vallenix.android.leo.fragment.dialog

import android.os.Bundle
import android.view.View
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.logic.AppLaunchTracker
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R

class RateDialogFragment : ButtonStyleDialogFragment() {
    /**
     * Set in onCreate, so it is read only after onCreate has run.
     */
    private lateinit var source: String // 来源
    override fun getPositiveText(): CharSequence {
        return getGoodCommentText()
    }

    override fun getNegativeText(): CharSequence? {
        return getRejectCommentText()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to an empty string when the arguments or the key are missing, so logRateEvent
        // always has a value to send.
        source = arguments?.getString("source") ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLaunchTracker.recordLastShown()
        logRateEvent("/event/RatePopUpDisplay")
    }

    override fun getTitle(): CharSequence? {
        return setupTexts()
    }

    override fun getMessage() = adjustMessagePadding()

    protected fun setupTexts(): String? {
        return ViewUtils.getString(R.string.like_us_confirm_title)
    }

    protected fun adjustMessagePadding(): String? {
        return ViewUtils.getString(R.string.like_us_confirm_msg)
    }

    protected fun getGoodCommentText(): String {
        return ViewUtils.getString(R.string.write_good_comment)
    }

    protected fun getRejectCommentText(): String {
        return ViewUtils.getString(R.string.reject_comment)
    }

    override fun onPositiveClicked() {
        super.onPositiveClicked()
        // When tryOpenMarket returns false, AppMarketDialogFragment is shown as the fallback.
        if (!AppMarketDialogFragment.tryOpenMarket(activity!!)) {
            contextDelegate.showDialog(AppMarketDialogFragment::class.java)
        }
        AppLaunchTracker.suppressReport()
        logRateEvent("/click/Rate/RateFiveStarsClick")
    }

    override fun onNegativeClicked() {
        super.onNegativeClicked()
        AppLaunchTracker.recordLaunch()
        logRateEvent("/click/Rate/LaterClick")
    }

    private fun logRateEvent(frog: String) {
        FrogLogBuilder.newInstance()
            .addExtra("source", source)
            .logUrl(frog)
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    companion object {

        @JvmStatic
        fun createArguments(source: String): Bundle {
            return Bundle()
                .apply { putString("source", source) }
        }
    }
}
