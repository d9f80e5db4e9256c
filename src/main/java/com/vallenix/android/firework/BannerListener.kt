/*
 * Callbacks a banner view reports for shows, hides and clicks.
 */
package com.vallenix.android.firework

interface BannerListener {
  fun onBannerShown(data: BannerDataVO)

  fun onPositionShown(positionId:String)

  fun onBannerClicked(data: BannerDataVO)

  fun onPositionHidden(positionId:String)
}
