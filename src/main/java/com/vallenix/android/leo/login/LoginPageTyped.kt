/*
 * Supplies the number that BaseLoginController logs as "type" with its events.
 */
package com.vallenix.android.leo.login

interface LoginPageTyped {
    fun getPageType(): Int
}
