/*
 * Stand-in for the youth banner 1.x library (com.youth.banner:banner), which no registry serves:
 * the listener told which image of a banner was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
