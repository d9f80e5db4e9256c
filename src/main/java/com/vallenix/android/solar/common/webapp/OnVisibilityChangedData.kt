/*
 * Carries a single visibility flag as a BaseData payload.
 */
package com.vallenix.android.solar.common.webapp

import com.vallenix.android.solarcommon.data.BaseData

class OnVisibilityChangedData(val visible: Boolean) : BaseData()
