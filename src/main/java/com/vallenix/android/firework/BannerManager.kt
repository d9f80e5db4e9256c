/*
 * Holds registered banners and pushes each one the current in-window entries for its position,
 * once when it is added and again on every data update from the store it listens to.
 */
package com.vallenix.android.firework

class BannerManager(private val dataStore: DataStore<List<FireworkData<*>>>) : DataUpdateListener {
  private val banners: MutableList<FireworkBanner> = mutableListOf()

  init {
    dataStore.addListener(this)
  }

  fun addBanner(banner: FireworkBanner) {
    if (!banners.contains(banner)) {
      bindListener(banner)
      banners.add(banner)
      // A null result means the store has no data yet, so the banner waits for the next update.
      filterBanners(banner.positionId)?.run {
        banner.refreshData(this)
      }
    }
  }

  fun removeBanner(banner: FireworkBanner) {
    banners.remove(banner)
  }

  private fun bindListener(banner: FireworkBanner) {
    banner.setBannerListener(BannerLogListener())
  }

  override fun onDataUpdated() {
    refreshAll()
  }

  private fun refreshAll() {
    for (banner in banners) {
      val data = filterBanners(banner.positionId)
      banner.refreshData(data)
    }
  }

  private fun filterBanners(positionId: String): List<BannerDataVO>? {
    val data = dataStore.getData() ?: return null

    return data.filterIsInstance<BannerDataVO>()
      .filter {
        // Both time bounds are exclusive.
        it.positionId == positionId
            && it.startTime < System.currentTimeMillis()
            && it.endTime > System.currentTimeMillis()
      }
  }

}
