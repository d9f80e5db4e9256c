/*
 * Gives base data for a bottom-up dialog: no title, no description, no item lists and no checked
 * items, one grid column, and a cancel-style bottom button whose label is colored. Subclasses
 * override what they need.
 */
package com.vallenix.android.leo.fragment

import com.vallenix.android.leo.utils.setColor
import com.vallenix.android.solar.common.data.IdName
import com.vallenix.android.solar.common.ui.dialog.impl.IBottomUpViewData
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R

/**
 * 错误上报对话框数据
 */
abstract class ErrorReportDialogData : IBottomUpViewData {
    override fun title(): CharSequence? {
        return null
    }

    override fun description(): CharSequence? {
        return null
    }

    override fun dataLists(): Map<IdName, List<IdName>>? {
        return null
    }

    override fun checkedItems(): List<IdName>? {
        return null
    }

    override fun gridSpanSize(): Int {
        return 1
    }

    override fun isBottomBtnCancel(): Boolean {
        return true
    }

    /**
     * setColor gets the same string as receiver and argument, plus a fixed ARGB color value.
     */
    override fun bottomBtnText(): CharSequence {
        return ViewUtils.getString(R.string.cancel_report).setColor(
                ViewUtils.getString(R.string.cancel_report),
                0xFFFCA313.toInt()
        )
    }
}
