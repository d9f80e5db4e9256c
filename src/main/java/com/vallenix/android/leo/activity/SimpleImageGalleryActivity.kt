/*
 * Shows one image full screen: it reads the image URL and a fit-width flag from the launching
 * intent, wraps the URL in ImageGalleryData and adds an ImageGalleryFragment to the content
 * container. Tapping the image closes the screen.
 */
package com.vallenix.android.leo.activity

import android.os.Bundle
import android.widget.FrameLayout
import butterknife.BindView
import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.data.ImageGalleryData
import com.vallenix.android.leo.fragment.ImageGalleryFragment
import com.vallenix.android.leo.utils.DeviceUtils
import com.odaclass.mathcheck.R

@Route(path = "/eagle/simpleImageGallery")
class SimpleImageGalleryActivity : LeoBaseActivity() {

    private var url: String = ""
    private var fitWidth = false

    @BindView(R.id.content_container)
    lateinit var contentContainer: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DeviceUtils.makeWindowStatusBarTransparent(window)
        DeviceUtils.applyStatusBarStyle(activity, window.decorView, true)

        url = intent.getStringExtra("url")
        // fit_width defaults to false when the caller leaves it out.
        fitWidth = intent.getBooleanExtra("fit_width", false)

        showGallery()
    }

    private fun showGallery() {
        val imageGalleryData = ImageGalleryData()
        imageGalleryData.imageUristring = url

        val imageGalleryFragment = ImageGalleryFragment.newInstance(imageGalleryData, fitWidth)
        // A tap on the scaled image finishes the activity, so the screen works as a simple viewer.
        imageGalleryFragment.onScaleImageViewClick = {
            finish()
        }

        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of that change not being restored.
        supportFragmentManager.beginTransaction().add(R.id.content_container, imageGalleryFragment).commitAllowingStateLoss()
    }

    override fun getFrogPage() = ""
    override fun getLayoutId() = R.layout.activity_simple_image_gallery
}
