/*
 * Exposes a name string and a tag of any type.
 */
package com.vallenix.android.solar.webapp

interface WebAppIdentity {
    fun getWebAppName(): String

    fun getWebAppTag(): Any
}
