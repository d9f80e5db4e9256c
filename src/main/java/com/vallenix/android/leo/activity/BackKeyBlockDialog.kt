/*
 * Shows a loading dialog with no text that the back key cannot close, by attaching a key listener
 * once the dialog exists.
 */
package com.vallenix.android.leo.activity

import android.app.Dialog
import android.content.DialogInterface
import android.view.KeyEvent
import com.vallenix.android.leo.fragment.dialog.LoadingDialogFragment

class BackKeyBlockDialog : LoadingDialogFragment() {

    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
            // True consumes back key events so they cannot cancel the dialog; every other key
            // returns false and keeps its default handling.
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)
        dialog?.setOnKeyListener(BackKeyListener)
    }

    override fun getLoadingText(): String? {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
