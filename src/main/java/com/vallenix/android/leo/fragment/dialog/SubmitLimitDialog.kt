/*
 * Shows a dialog titled with the submit-limit message. It returns the "frog_page" argument through
 * setupTexts, or an empty string when the argument is absent.
 */
package com.vallenix.android.leo.fragment.dialog

import android.os.Bundle
import com.odaclass.mathcheck.R
import com.vallenix.android.solarcommon.util.ResourceUtils

class SubmitLimitDialog : LoggingDialog() {

    /**
     * Stays empty until onCreate reads the arguments.
     */
    private var frogPage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        frogPage = arguments?.getString("frog_page") ?: ""
    }

    override fun getTitle(): CharSequence {
        return ResourceUtils.getString(R.string.submit_times_limit_to_once)
    }

    override fun setupTexts(): String {
        return frogPage
    }
}
