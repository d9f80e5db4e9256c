/*
 * Display contract used by the rank presenters. It covers city and state headers, full and own
 * rank lists, and action buttons whose click callbacks run the presenter's logic. It also covers
 * the empty, hidden, progress and error states, and registering a ConfirmListener.
 */
package com.vallenix.android.leo.ui

import com.vallenix.android.solarcommon.data.BaseData

interface RankView {
    fun showStateWithRanks(cityName: String, ranks: List<BaseData>?)

    fun showState(name: String)

    //显示排行榜对应的“去开启”或“刷新”
    fun showOption(listener: (from: Int) -> Unit, from: Int)

    fun showEmptyAction(clickCallback: () -> Unit)

    fun showRetryAction(clickCallback: () -> Unit)

    //显示排行榜列表
    fun showRanks(ranks: List<BaseData>?)

    //显示用户自己的排行榜
    fun showMyRanks(ranks: List<BaseData>?)

    //显示稍后
    fun showLaterAction(clickCallback: () -> Unit)

    //显示空
    fun showEmpty()

    //隐藏view
    fun hideContent()

    //显示progress条
    fun showProgress()

    //显示错误
    fun showError()

    //设置监听器
    fun setListener(listener: ConfirmListener?)
}
