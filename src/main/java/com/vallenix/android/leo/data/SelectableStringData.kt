/*
 * String item for multi-type lists with a selection flag, off by default.
 */
package com.vallenix.android.leo.data

class SelectableStringData(var str: String, var isSelected: Boolean = false) : BaseMultiTypeData()
