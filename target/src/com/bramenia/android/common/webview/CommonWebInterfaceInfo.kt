package com.bramenia.android.common.webview

import com.google.gson.Gson

class CommonWebInterfaceInfo(version: String) {

    val version: String

    init {
        this.version = version
    }

    fun toJsonString(): String {
        val gson = Gson()
        return gson.toJson(this)
    }

    companion object {
        private val INSTANCE = CommonWebInterfaceInfo("1.3.0.0")
    }
}
