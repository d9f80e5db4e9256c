/*
 * Supplies an empty cancel handler, so subclasses implementing ShareImageDialog.CancelCallback
 * need not write their own.
 */
package com.vallenix.android.leo.fragment.dialog

import com.vallenix.android.solar.common.ui.dialog.ShareImageDialog

abstract class DialogCallbackAdapter : ShareImageDialog.CancelCallback {
    override fun onCancelClicked() {}
}
