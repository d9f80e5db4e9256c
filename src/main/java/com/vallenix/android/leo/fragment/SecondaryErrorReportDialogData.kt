/*
 * Fixes shared IBottomUpViewData defaults for secondary error-report dialogs: no grouped or
 * pre-checked items, one grid column, and an empty non-cancel bottom button, while subclasses
 * choose single or multiple choice.
 */
package com.vallenix.android.leo.fragment

import com.vallenix.android.solar.common.data.IdName
import com.vallenix.android.solar.common.ui.dialog.impl.IBottomUpViewData

abstract class SecondaryErrorReportDialogData : IBottomUpViewData {
    override fun dataLists(): Map<IdName, List<IdName>>? = null

    override fun gridSpanSize(): Int = 1

    override fun checkedItems(): List<IdName>? = null

    abstract fun singleChoice(): Boolean

    override fun bottomBtnText(): CharSequence = ""

    override fun isBottomBtnCancel(): Boolean = false
}
