/*
 * Declares how a screen supplies its status bar mode and color.
 */
package com.vallenix.android.solar.common.base

interface StatusBarProvider {

    fun getStatusBarMode(): StatusBarMode
    fun getStatusBarColor(): Int

}
