/*
 * Source of raw text that DataLoader parses as JSON, reported through success or failure
 * callbacks.
 */
package com.vallenix.android.firework

interface DataFetcher {
  fun fetchData(onSuccess: (data: String?) -> Unit, onFailure: () -> Unit)
}
