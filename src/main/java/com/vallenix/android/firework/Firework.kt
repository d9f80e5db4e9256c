/*
 * Process-wide entry point: init wires the logger, preferences, a polling store and a banner
 * manager together, and the other calls forward to them. Calls made before init do nothing except
 * report a Throwable through Crashlytics. Calling init again builds a new store and manager, so
 * banners registered earlier are no longer refreshed.
 */
package com.vallenix.android.firework

import android.app.Application
import com.crashlytics.android.Crashlytics
import com.vallenix.android.firework.utils.PlanPreferences

enum class Firework {
  INSTANCE;

  /**
   * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
   */
  private val DEFAULT_INTERVAL: Long = 5 * 60 * 1000L

  @Volatile
  private var dataStore: DataStore<List<FireworkData<*>>>? = null
  @Volatile
  private var bannerHandler: BannerManager? = null

  @Volatile
  internal var logger: Logger? = null

  fun init(
      app: Application,
      dataFetcher: DataFetcher,
      frogHandler: Logger,
      interval: Long = DEFAULT_INTERVAL
  ) {
    PlanPreferences.init(app)
    logger = frogHandler
    dataStore = FetcherStore(dataFetcher, interval)
    bannerHandler = BannerManager(dataStore!!)
  }

  fun registerBanner(banner: FireworkBanner) {
    bannerHandler?.apply {
      addBanner(banner)
    }
    // Reports only when the manager is null, which is exactly when the apply block above was
    // skipped.
    bannerHandler ?: onException(Throwable("firework enum property bannerHandler is null"))
  }

  fun unregisterBanner(banner: FireworkBanner) {
    bannerHandler?.apply {
      removeBanner(banner)
    }
    bannerHandler ?: onException(Throwable("firework enum property bannerHandler is null"))
  }

  fun refreshData() {
    dataStore?.apply {
      refresh()
    }
    dataStore ?: onException(Throwable("firework enum property dataStore is null"))
  }

  fun stopLoadData() {
    dataStore?.apply {
      stopLoading()
    }
    dataStore ?: onException(Throwable("firework enum property dataStore is null"))
  }

  fun onException(namedException: Throwable) {
    Crashlytics.logException(namedException)
  }
}
