/*
 * Keeps a process-wide list of activities in the order they were pushed, so its first entry counts
 * as the bottom. Activities enter only through push and leave only through remove; the queries
 * skip those already finishing.
 */
package com.vallenix.android.leo

import android.app.Activity
import com.vallenix.android.solarcommon.util.CollectionUtils
import java.util.Collections

object ActivityStack {
    private val activities: MutableList<Activity> =
            Collections.synchronizedList(ArrayList<Activity>())

    fun push(activity: Activity) {
        activities.add(activity)
    }

    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    fun finishOthers(except: Activity) {
        for (activity in activities) {
            if (activity != except && !activity.isFinishing) {
                activity.finish()
            }
        }
    }

    fun isBottom(activity: Activity): Boolean {
        // Also true when the list is empty, so any activity counts as the bottom before anything
        // is pushed.
        return CollectionUtils.isEmpty(activities) || activities[0] == activity
    }

    fun hasOtherTask(activity: Activity): Boolean {
        val taskId: Int = activity.taskId
        for (other in activities) {
            if (!other.isFinishing && taskId != other.taskId) {
                return true
            }
        }
        return false
    }

    fun <T : Activity> findActivity(clazz: Class<T>): T? {
        for (activity in activities) {
            // Matches the exact class only, so a subclass instance is not returned, and the
            // earliest pushed match wins.
            if (activity.javaClass == clazz && !activity.isFinishing) {
                return clazz.cast(activity)
            }
        }
        return null
    }
}
