/*
 * Grade with a read-only id and a nullable name.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class Grade(val id: Int, val name: String?): BaseData()
