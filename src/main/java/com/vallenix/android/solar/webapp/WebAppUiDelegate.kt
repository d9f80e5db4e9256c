/*
 * Sets the page title and navigation bar visibility. setLeft and setRight set one side's
 * visibility, title, icon URL and button name, with an optional bridge bean, and return a Boolean.
 * resetNavigation takes no arguments.
 */
package com.vallenix.android.solar.webapp

import com.bramenia.android.common.webview.base.JsBridgeBean

interface WebAppUiDelegate {

    fun setTitle(title:String?)

    fun setNavigationVisible(visible:Boolean): Boolean

    fun isNavigationVisible(): Boolean

    fun setLeft(visible:Boolean,title:String?,iconURL:String?,buttonName:String? = "",
                bean:JsBridgeBean? =null):Boolean

    fun setRight(visible:Boolean,title:String?,iconURL:String?,buttonName:String? = "",
                 bean:JsBridgeBean? = null):Boolean
    fun resetNavigation()
}
