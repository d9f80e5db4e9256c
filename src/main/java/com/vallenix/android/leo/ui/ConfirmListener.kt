/*
 * Callback contract with one hook for a confirmed choice and one for a cancelled one.
 */
package com.vallenix.android.leo.ui

interface ConfirmListener {
    fun onConfirm()
    fun onCancel()
}
