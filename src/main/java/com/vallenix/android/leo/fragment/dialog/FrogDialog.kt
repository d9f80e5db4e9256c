/*
 * A base for ShareImageDialog subclasses that logs through a FrogProxy logger. It shows a loading
 * dialog when the share handler is registered and dismisses it on unregister.
 */
package com.vallenix.android.leo.fragment.dialog

import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.leo.utils.LoadingDialogHolder
import com.vallenix.android.solar.common.frog.IFrogLogger
import com.vallenix.android.solar.common.ui.dialog.ShareImageDialog
import com.vallenix.android.solarcommon.activity.FbActivity

abstract class FrogDialog : ShareImageDialog() {

    override fun createFrogLogger(): IFrogLogger? {
        return FrogProxy.createFrogProxy()
    }

    override fun registerShareHandler() {
        (contextDelegate?.fragmentActivity as? FbActivity)
            ?.contextDelegate?.showDialog(LoadingDialogHolder.LoadingDialog::class.java)
    }

    override fun unregisterShareHandler() {
        (contextDelegate?.fragmentActivity as? FbActivity)
            ?.contextDelegate?.dismissDialog(LoadingDialogHolder.LoadingDialog::class.java)
    }
}
