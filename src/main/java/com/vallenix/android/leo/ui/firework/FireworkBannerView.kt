/*
 * Shows a carousel of banner items from the Firework library and reports what the user sees and
 * taps. FireworkManager trims incoming data, and each item becomes an image through
 * FireworkImageView.fromPlan. If data arrives while the window is hidden, rebuilding the images
 * waits until the window is visible again. Clicks, page shows and position shown/hidden events
 * reach the BannerListener only while isViewOnTop holds. That check combines this view's
 * visibility, its window's visibility and the onResume/onPause flags the host must forward. The
 * view registers itself with Firework.INSTANCE only while it is attached to a window.
 */
package com.vallenix.android.leo.ui.firework

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.vallenix.android.firework.FireworkBanner
import com.vallenix.android.firework.BannerDataVO
import com.vallenix.android.firework.BannerListener
import com.vallenix.android.firework.Firework
import com.vallenix.android.firework.ui.FireworkImageView
import com.vallenix.android.leo.R
import com.vallenix.android.leo.utils.FireworkManager
import com.vallenix.android.solar.common.util.router.JumpUtils
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

class FireworkBannerView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Banner(context, attrs, defStyleAttr), FireworkBanner{

    private var bannerDataList: List<BannerDataVO>? = null
    /**
     * -1 means no page of the current data has been reported yet, so the next selected page is
     * always reported.
     */
    private var lastPosition = -1

    private var bannerId: String = ""
    /**
     * Int.MAX_VALUE means no cap unless the layout sets the attribute read in init.
     */
    private var maxBannerCount = Int.MAX_VALUE

    /**
     * Set when refreshData runs while the window is hidden; onWindowVisibilityChanged then
     * rebuilds the images.
     */
    private var needResetImage = false
    private var windowVisible = true
    private var bannerCallbackListener: BannerListener? = null

    private var bannerVisible = true
    /**
     * Last state sent as onPositionShown/onPositionHidden. Starting at false means the first check
     * made while on top reports shown.
     */
    private var lastBannerPosVisible = false

    init {
        setImageLoader(FrescoImageLoader())
        // setOnBannerListener is overridden below, so this handler is wrapped. A click jumps to
        // the item's goal only when the goal is non-empty and the context is an Activity, and it
        // also notifies bannerCallbackListener.
        setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(index: Int) {
                bannerDataList?.getOrNull(index)?.let { vo ->
                    vo.goal.takeIf { !it.isNullOrEmpty() && getContext() is Activity}?.apply {
                        JumpUtils.jump(getContext() as Activity, vo.goal)
                    }
                }
            }
        })


        if (context != null && attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.FireworkBannerView)
                .also { typedArray ->
                    if (typedArray.hasValue(R.styleable.FireworkBannerView_bannerId)) {
                        bannerId = typedArray.getString(R.styleable.FireworkBannerView_bannerId) ?: ""
                    }
                    // The attribute at index 1 is read by raw index and becomes maxBannerCount.
                    if (typedArray.hasValue(1)) {
                        maxBannerCount =
                            typedArray.getInt(1, Int.MAX_VALUE)
                    }

                }.recycle()
        }

    }

    private fun setImageData() {
        needResetImage = false
        // Builds one image entry per item. A null or empty list hides the view rather than
        // starting an empty carousel.
        bannerDataList?.map {
            FireworkImageView.fromPlan(it)
        }?.takeIf { it.isNotEmpty() }?.apply {
            // Inside apply the receiver is the list, which has no visibility, so this sets the
            // view's visibility.
            visibility = View.VISIBLE
            setImages(this)
            start()
        } ?: apply {
            visibility = View.GONE
        }
    }

    override val positionId: String get() = bannerId

    override fun refreshData(data: List<BannerDataVO>?) {
        FireworkManager.getTopBanners(data, maxBannerCount).let { newData ->
            if (FireworkManager.isSameBanners(newData, bannerDataList)) {
                return
            }
            this.bannerDataList = newData
            // Reset so the first page of new data is reported even if its index matches the last
            // one shown.
            lastPosition = -1
            if (windowVisible) {
                setImageData()
            } else {
                needResetImage = true
            }
        }
    }

    override fun setBannerListener(callback: BannerListener?) {
        bannerCallbackListener = callback
    }

    override fun setOnBannerListener(b: OnBannerListener?): Banner {
        return super.setOnBannerListener(object: OnBannerListener {
            override fun OnBannerClick(index: Int) {
                b?.OnBannerClick(index)
                bannerDataList?.getOrNull(index)?.let {
                    if (isViewOnTop()) {
                        bannerCallbackListener?.onBannerClicked(it)
                    }
                }
            }
        })
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Converts the pager position to an index into bannerDataList. A repeat of the same index
        // is not reported twice.
        val realPosition = toRealPosition(position)
        if (lastPosition == realPosition) {
            return
        }
        lastPosition = realPosition
        bannerDataList?.getOrNull(realPosition)?.apply {
            if (isViewOnTop()) {
                bannerCallbackListener?.onBannerShown(this)
            }
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Applies a deferred image rebuild, then re-evaluates whether the position is shown.
        windowVisible = visibility == View.VISIBLE
        if (windowVisible && needResetImage) {
            setImageData()
        }
        onBannerPosChanged()
    }

    override fun onVisibilityChanged(changedView: View?, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        onBannerPosChanged()
    }

    private fun isViewOnTop(): Boolean {
        // All three must hold. Shows and clicks are dropped while the host is paused or the window
        // is hidden.
        return visibility == View.VISIBLE && windowVisible && bannerVisible
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with unregisterBanner in onDetachedFromWindow, so Firework only holds attached
        // banners.
        Firework.INSTANCE.registerBanner(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Firework.INSTANCE.unregisterBanner(this)
    }

    /**
     * The host must call onResume and onPause, because the view does not observe the activity
     * lifecycle itself.
     */
    fun onResume() {
        bannerVisible = true
        onBannerPosChanged()
    }

    fun onPause() {
        bannerVisible = false
        onBannerPosChanged()
    }

    private fun onBannerPosChanged() {
        // Only changes are reported. For example, onPause while visible sends one
        // onPositionHidden, and a second onPause sends nothing.
        if (lastBannerPosVisible != isViewOnTop()) {
            lastBannerPosVisible = isViewOnTop()
            if (isViewOnTop()) bannerCallbackListener?.onPositionShown(
                positionId
            )
            else bannerCallbackListener?.onPositionHidden(
                positionId
            )
        }
    }
}
