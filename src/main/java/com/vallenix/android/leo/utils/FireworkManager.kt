/*
 * Connects the Firework banner library to the app. Plan-list data is fetched through the Leo API,
 * and library events are logged through a shared FrogProxy. init must run first, because it
 * registers the fetcher and logger before asking Firework to refresh. The banner helpers pick the
 * highest-priority banners and compare banner lists by their contents.
 */
package com.vallenix.android.leo.utils

import android.app.Application
import com.vallenix.android.firework.BannerDataVO
import com.vallenix.android.firework.DataFetcher
import com.vallenix.android.firework.Firework
import com.vallenix.android.firework.Logger
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.data2.RetrofitManager as RetrofitFactory
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.google.gson.JsonArray

object FireworkManager {
    /**
     * One proxy is shared by every FireworkLogger call. Extras are added to it and then logged
     * through it.
     */
    private val frogProxy = FrogProxy.createFrogProxy()

    fun init(app: Application) {
        Firework.INSTANCE.init(app, PlanListDataSource(), FireworkLogger())
        Firework.INSTANCE.refreshData()
    }

    // 按优先级从高到低取指定数量的banner
    fun getTopBanners(banners: List<BannerDataVO>?, count: Int): List<BannerDataVO>? {
        val topBanners = if (banners.isNullOrEmpty()) {
            null
        } else {
            // Sorts by descending priority and then truncates. For example, priorities [1,5,3]
            // with count 2 give [5,3]. Null or empty input returns null, not an empty list.
            banners.sortedWith(Comparator { o1, o2 -> o2.priority.compareTo(o1.priority) }).take(count)
        }
        return topBanners
    }

    /**
     * 比较2个banner列表是否一样
     */
    fun isSameBanners(oldBanners: List<BannerDataVO>?, newBanners: List<BannerDataVO>?): Boolean {
        return if (oldBanners == null && newBanners == null) {
            true
        } else if (oldBanners != null && newBanners != null) {
            // Mutual containsAll ignores order and repeat counts, so [a,a,b] and [a,b] are treated
            // as the same.
            oldBanners.containsAll(newBanners) && newBanners.containsAll(oldBanners)
        } else {
            false
        }
    }

    class PlanListDataSource : DataFetcher {
        override fun fetchData(onSuccess: (String?) -> Unit, onFailed: () -> Unit) {
            // Firework receives the plan-list JSON array unchanged, serialized back to a string.
            val planList = RetrofitFactory.getInstance().createGeneralService(LeoApiService::class.java).planList
            planList.enqueue(
                object : RequestCallback<JsonArray?>(null, planList) {
                    override fun convertData(data: JsonArray?): JsonArray? {
                        return data
                    }

                    override fun onSuccess(data: JsonArray?) {
                        super.onSuccess(data)
                        onSuccess(JsonUtils.toJsonSafely(data))
                    }

                    override fun onError(error: Throwable?) {
                        super.onError(error)
                        onFailed()
                    }

                    // Errors are not shown to the user. A failure only reaches Firework through
                    // onFailed.
                    override fun shouldShowError(): Boolean {
                        return false
                    }
                }
            )
        }
    }

    class FireworkLogger : Logger {
        override fun logEvent(url: String, vararg extras: Pair<String, Any?>) {
            // Every extra pair is attached to the shared proxy before the URL is logged.
            extras.forEach {
                frogProxy
                    .extra(it.first, it.second)
            }
            frogProxy
                .log(url)
        }
    }
}
