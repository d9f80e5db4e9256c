/*
 * A banner view tied to one position that receives its entries.
 */
package com.vallenix.android.firework

interface FireworkBanner {
  val positionId: String

  fun refreshData(data: List<BannerDataVO>?)

  fun setBannerListener(bannerListener: BannerListener?)
}
