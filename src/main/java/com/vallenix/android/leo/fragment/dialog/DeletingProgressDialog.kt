/*
 * Shows a loading dialog whose text is the "msg" argument, or the default deleting message when
 * none is given.
 */
package com.vallenix.android.leo.fragment.dialog

import android.os.Bundle
import com.odaclass.mathcheck.R
import com.vallenix.android.solarcommon.util.ResourceUtils

class DeletingProgressDialog : LoadingDialogFragment() {

    /**
     * This default is used until onCreate reads the arguments, and again if they carry no "msg".
     */
    private var message: String = ResourceUtils.getString(R.string.progress_dlg_deleting_msg)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        message = arguments?.getString("msg")
            ?: ResourceUtils.getString(R.string.progress_dlg_deleting_msg)
    }

    override fun getLoadingText(): String {
        return message
    }
}
