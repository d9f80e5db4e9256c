/*
 * Persists the item list through PlanPreferences; listener registration, refresh and stop calls do
 * nothing.
 */
package com.vallenix.android.firework

import com.vallenix.android.firework.utils.PlanPreferences

class LocalCacheStore : DataStore<List<FireworkData<*>>> {
  override fun getData(): List<FireworkData<*>>? {
    return PlanPreferences.loadPlans()
  }

  override fun setData(data: List<FireworkData<*>>?) {
    PlanPreferences.savePlans(data)
  }

  override fun addListener(listener: DataUpdateListener) {
  }

  override fun refresh() {
  }

  override fun stopLoading() {
  }
}
