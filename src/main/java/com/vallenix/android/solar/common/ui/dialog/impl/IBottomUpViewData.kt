/*
 * Supplies the dialog's texts, lists, preselection and button mode; it is Serializable so it can
 * be stored in the fragment's arguments.
 */
package com.vallenix.android.solar.common.ui.dialog.impl

import com.vallenix.android.solar.common.data.IdName

import java.io.Serializable

interface IBottomUpViewData : Serializable {

    fun title(): CharSequence?

    fun dataList(): List<IdName>?

    fun dataLists(): Map<IdName, List<IdName> >?

    fun checkedItems(): List<IdName>?

    fun gridSpanSize(): Int

    /**
     * Used only in single-list mode.
     */
    fun isBottomBtnCancel() : Boolean

    fun bottomBtnText(): CharSequence

    fun description(): CharSequence?
}
