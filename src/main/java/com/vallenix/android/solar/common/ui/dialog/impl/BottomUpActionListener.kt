/*
 * Receives a bottom-up dialog's selected items or its cancellation.
 */
package com.vallenix.android.solar.common.ui.dialog.impl

import com.vallenix.android.solar.common.data.IdName

interface BottomUpActionListener {

    fun onSelected(vararg data: IdName?)

    fun onCancel()
}
