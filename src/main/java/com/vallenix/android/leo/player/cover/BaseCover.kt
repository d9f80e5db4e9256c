/*
 * Base for this package's player covers; each instance owns one FrogProxy, and createLogger
 * returns it tagged with values read from groupValue.
 */
package com.vallenix.android.leo.player.cover

import android.content.Context
import com.vallenix.android.leo.data.ExerciseVideoPageData
import com.vallenix.android.leo.data.VideoVO
import com.vallenix.android.leo.frog.FrogProxy

abstract class BaseCover(context: Context) : com.kk.taurus.playerbase.receiver.BaseCover(context) {

    private val frogProxy: FrogProxy = FrogProxy.createFrogProxy()

    var pageName = ""

    /**
     * The video id tolerates a missing VideoVO, but the page data is dereferenced directly.
     */
    fun createLogger(): FrogProxy = frogProxy
        .extra("videoid", groupValue.get<VideoVO>("key_video_vo")?.id)
        .extra("origin", groupValue.get<ExerciseVideoPageData>("key_page_data").originFrogPage)
        .extra("state", groupValue.getInt("key_frog_user_state"))

}
