@file:JvmName("GsonProvider")

package com.bramenia.android.common.webview.util

import com.google.gson.Gson

/**
 * 提供一个全局唯一Gson对象。
 */
val gson: Gson by lazy { Gson() }
