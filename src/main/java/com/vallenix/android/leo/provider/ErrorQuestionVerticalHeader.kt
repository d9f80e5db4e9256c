/*
 * Data item holding only the text that a header row displays.
 */
package com.vallenix.android.leo.provider

import com.vallenix.android.solarcommon.data.BaseData

class ErrorQuestionVerticalHeader(val text: String) : BaseData()
