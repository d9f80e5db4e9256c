/*
 * Sorts elements by IdName id ascending; any non-IdName element throws ClassCastException.
 */
package com.vallenix.android.solar.common.ui.dialog.impl

import com.vallenix.android.solar.common.data.IdName

class IdNameComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as IdName).id, (o2 as IdName).id)
    }
}
