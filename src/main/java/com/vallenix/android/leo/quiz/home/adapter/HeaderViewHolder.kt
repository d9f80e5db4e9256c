/*
 * Sizes the quiz home header once, when the holder is created. A status bar placeholder, if the
 * layout has one, takes the status bar height and a background colour. A banner view, if present,
 * gets a height tied to the stored screen width.
 */
package com.vallenix.android.leo.quiz.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vallenix.android.leo.LeoApplication
import com.vallenix.android.solar.common.util.ScreenUtils
import com.vallenix.android.solar.common.cache.AppDataSource
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R

class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    init {
        view.findViewById<View>(R.id.statusBarPlaceHolder)?.let { statusBarPlaceHolder ->
            statusBarPlaceHolder.layoutParams.height =
                ScreenUtils.getStatusBarHeight(LeoApplication.getInstance())
            statusBarPlaceHolder.setBackgroundColor(ViewUtils.getColor(R.color.quiz_home_status_bar_bg))
        }

        view.findViewById<View>(R.id.bannerView)?.let { bannerView ->
            val prefs = AppDataSource.getInstance().prefs
            val screenWidth = prefs.screenWidth
            // The height is 0.384 of the width: a width of 1080 gives 414.72, which is truncated
            // to 414.
            val height = (screenWidth * 0.384f).toInt()
            bannerView.layoutParams?.height = height
        }
    }
}
