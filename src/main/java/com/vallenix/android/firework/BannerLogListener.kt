/*
 * Forwards each banner callback to the shared Firework logger as a named event, keyed by activity
 * id for banner events and by position id for position events; nothing is sent while no logger is
 * set.
 */
package com.vallenix.android.firework

class BannerLogListener: BannerListener {
  override fun onBannerShown(data: BannerDataVO) {
    Firework.INSTANCE.logger?.logEvent("/event/fireworksdk/banner/show", "activityid" to data.id)
  }

  override fun onBannerClicked(data: BannerDataVO) {
    Firework.INSTANCE.logger?.logEvent("/click/fireworksdk/banner", "activityid" to data.id)
  }

  override fun onPositionShown(positionId: String) {
    Firework.INSTANCE.logger?.logEvent("/event/fireworksdk/banner/pos/show", "posid" to positionId)
  }

  override fun onPositionHidden(positionId: String) {
    Firework.INSTANCE.logger?.logEvent("/event/fireworksdk/banner/pos/hide", "posid" to positionId)
  }
}
