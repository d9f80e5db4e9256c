/*
 * Nullable value holder with update listeners, a refresh hook and a stop hook.
 */
package com.vallenix.android.firework

interface DataStore<T> {
  fun addListener(listener: DataUpdateListener)

  fun setData(data: T?)

  fun getData(): T?

  fun refresh()

  fun stopLoading()
}
