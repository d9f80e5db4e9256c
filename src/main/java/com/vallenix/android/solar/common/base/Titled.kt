/*
 * Declares a single getter that returns a title string.
 */
package com.vallenix.android.solar.common.base

interface Titled {

    fun getTitle(): String

}
