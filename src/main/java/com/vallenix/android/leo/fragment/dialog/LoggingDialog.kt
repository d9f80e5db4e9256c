/*
 * Adds click logging to the positive and negative buttons of ButtonStyleDialogFragment and then
 * passes each click on to the base handling.
 */
package com.vallenix.android.leo.fragment.dialog

import com.vallenix.android.solarcommon.util.StringUtils

open class LoggingDialog: ButtonStyleDialogFragment() {

    override fun onPositiveClicked() {
        if (StringUtils.isNotEmpty(setupTexts())) {
            frogLogger.logClick(setupTexts(), adjustMessagePadding)
        }
        super.onPositiveClicked()
    }

    override fun onNegativeClicked() {
        if (StringUtils.isNotEmpty(setupTexts())) {
            frogLogger.logClick(setupTexts(), cancelEvent)
        }
        super.onNegativeClicked()
    }

    /**
     * The empty default skips logging; a subclass returns a non-empty value, which becomes
     * logClick's first argument alongside submit or cancel by default.
     */
    open fun setupTexts(): String {
        return ""
    }

    open val adjustMessagePadding: String
        get() = "submit"
    open val cancelEvent: String
        get() = "cancel"
}
