/*
 * Supplies the common module with a StatusBarProvider and an integer version.
 */
package com.vallenix.android.solar.common.base

interface ConfigProvider {
    fun getInfo() : StatusBarProvider

    fun getVersion() : Int

}
