/*
 * Shows a full-screen, swipeable gallery of the images described by an ImagePreviewConfig passed
 * as an intent extra. onCreate reads and checks the config first and finishes at once if it is
 * missing or invalid. Every later step dereferences config with !!, so that early return must stay
 * ahead of them. The pager adapter builds one SingleImagePreviewFragment per original, pairing it
 * with the thumbnail at the same index when there is one. Entering the screen and each page
 * selection are logged under the config's page name, with its extras attached.
 */
package com.vallenix.android.solar.common.activity

import android.os.Bundle
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.vallenix.android.solar.common.R
import com.vallenix.android.solar.common.base.BaseActivity
import com.vallenix.android.solar.common.base.SingleImagePreviewConfig
import com.vallenix.android.solar.common.base.SingleImagePreviewFragment
import com.vallenix.android.solar.common.cache.CommonPrefs
import com.vallenix.android.solar.common.cache.PrefsMarker
import com.vallenix.android.solar.common.frog.IFrogLogger
import com.vallenix.android.solarcommon.ui.FbViewPager
import com.vallenix.android.solarcommon.util.CollectionUtils

import kotlin.math.max
import kotlin.math.min

class ImagePreviewActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.solar_common_activity_image_preview
    }

    override fun getPrefStore(): PrefsMarker {
        return CommonPrefs.getInstance()
    }

    /**
     * Set only by loadConfig, and null until onCreate has run it.
     */
    private var config: ImagePreviewConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!loadConfig()) {
            finish()
            return
        }

        if (activity != null) {
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        findViewById<FbViewPager>(R.id.view_pager).apply {
            adapter = ImagePreviewPagerAdapter(supportFragmentManager)
        }

        findViewById<FbViewPager>(R.id.view_pager).apply {
            // Clamps active into 0..count-1: with count 3, active 5 gives min(2,5)=2, and active
            // -1 gives max(-1,0)=0.
            currentItem = max(min(config!!.count - 1, config!!.active), 0)
        }

        findViewById<FbViewPager>(R.id.view_pager).apply {
            // Keeps three pages on each side of the current one alive, so nearby fragments are not
            // destroyed while swiping.
            offscreenPageLimit = 3
        }

        findViewById<FbViewPager>(R.id.view_pager).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    prepareLogger().logClick(config!!.frogPage, "scroll")
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })

        prepareLogger().logEvent(config!!.frogPage, "enter")
    }

    private fun loadConfig(): Boolean {
        // The safe cast means a missing extra, or one of another type, leaves config null rather
        // than throwing.
        config = intent.getSerializableExtra("imagePreviewConfig") as? ImagePreviewConfig
        return config != null && config!!.isValid()
    }

    private fun prepareLogger(): IFrogLogger {
        // Copies each frogExtras entry onto the shared logger before every event, so each logged
        // event carries the extras.
        if (!CollectionUtils.isEmpty(config!!.frogExtras)) {
            config!!.frogExtras!!.keys.forEach {
                logger.extra(it, config!!.frogExtras!![it])
            }
        }
        return logger
    }

    inner class ImagePreviewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

        override fun getCount(): Int {
            return config!!.count
        }

        override fun getItem(position: Int): Fragment {
            // getOrNull turns a missing thumbnail list or index into null, and isValid requires
            // any non-null list to hold one entry per original.
            return SingleImagePreviewFragment.newInstance(SingleImagePreviewConfig(
                config!!.getOriginals()[position],
                config!!.getThumbnails()?.getOrNull(position),
                config!!.allowDownload,
                config!!.allowShare,
                config!!.bgColor,
                config!!.frogPage,
                config!!.frogExtras
            ))
        }

        override fun getItemPosition(item: Any): Int {
            // POSITION_NONE marks every page as changed, so a data-set change makes the pager
            // rebuild its fragments rather than reuse them.
            return PagerAdapter.POSITION_NONE
        }

    }

}
