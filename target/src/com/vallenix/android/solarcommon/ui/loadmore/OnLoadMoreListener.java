package com.vallenix.android.solarcommon.ui.loadmore;

/**
 * Called when the list reaches its end or the footer is tapped, but never while the footer shows
 * loading.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
