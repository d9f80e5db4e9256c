/*
 * Decides which QueryRecommendDialog variant to show from the stored oral records and the
 * recommend preferences, and shows it through the current activity.
 */
package com.vallenix.android.leo.logic

import android.os.Bundle
import com.vallenix.android.leo.data2.DatabaseManager

object RecommendDialogManager : BaseLogic() {

    fun shouldShowFirstRecommend(): Boolean {
        // The first variant needs at least one stored oral record, with the first dialog not yet
        // shown and sharing not yet chosen.
        if(DatabaseManager.getInstance().oralInfoDao.loadAll().size > 0
                && !prefStore.isOralQueryRecommendFirstShow
                && !prefStore.isOralQueryRecommendShare) {
            return true
        }
        return false
    }

    fun shouldShowMoreRecommend(): Boolean {
        // The later variant needs more than 20 records, the first dialog already shown, no share
        // yet, the later dialog never shown, and no recommend dialog currently on screen.
        if(DatabaseManager.getInstance().oralInfoDao.loadAll().size > 20
                && prefStore.isOralQueryRecommendFirstShow
                && !prefStore.isOralQueryRecommendShare
                && !prefStore.isOralQueryRecommendLaterShow
                && !activity.contextDelegate.isFragmentShown(QueryRecommendDialog::class.java)
                ) {
            return true
        }
        return false
    }

    fun tryShowRecommend(): Boolean {
        // The two checks exclude each other because they need opposite values of the first-shown
        // flag.
        if (shouldShowFirstRecommend()) {
            val bundle = Bundle()
            bundle.putBoolean("is_query_recommend_first", true)
            activity.contextDelegate.showDialog(QueryRecommendDialog::class.java, bundle)
            return true
        } else if(shouldShowMoreRecommend()) {
            val bundle = Bundle()
            bundle.putBoolean("is_query_recommend_first", false)
            activity.contextDelegate.showDialog(QueryRecommendDialog::class.java, bundle)
            return true
        }
        return false
    }
}
