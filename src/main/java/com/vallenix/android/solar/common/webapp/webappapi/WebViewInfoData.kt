/*
 * Carries a version string as a BaseData payload.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solarcommon.data.BaseData

class WebViewInfoData(val version: String): BaseData()
