/*
 * Callback for an asynchronous load that ends with a string result or an optional error.
 */
package com.vallenix.android.leo.datasource

interface LoadListener {
    fun onSuccess(result: String)
    fun onError(e: Exception?)
}
