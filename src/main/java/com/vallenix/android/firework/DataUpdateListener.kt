/*
 * Notified after a data store replaces its data.
 */
package com.vallenix.android.firework

interface DataUpdateListener {
  fun onDataUpdated()
}
