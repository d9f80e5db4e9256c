/*
 * Runs the launch splash: a skip countdown leads to HomeActivity while the splash ad list is
 * fetched. On success the list is cached in PrefStore, stale cached images are cleared, and the
 * first ad whose time window contains now is shown from the local image cache or loaded through
 * Glide, with other current ads preloaded at low priority. On a network error the list cached by
 * an earlier launch is used instead. Tapping a shown ad sends its URLs to RouterActivity instead
 * of home.
 */
package com.vallenix.android.leo.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.vallenix.android.leo.LeoApplication
import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.leo.data.SplashVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.datasource.SplashDataSource
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.utils.ListUtils
import com.vallenix.android.solar.common.base.BaseActivity
import com.vallenix.android.solar.common.cache.PrefsMarker
import com.vallenix.android.solar.common.util.router.JumpUtils
import com.odaclass.mathcheck.R
import kotlinx.android.synthetic.main.activity_splash.*
import java.lang.ref.WeakReference

class SplashActivity : BaseActivity() {

    private fun setFullScreen() {
        // requestWindowFeature must run before any content view is set, which is why onCreate
        // calls this ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    lateinit var timer: CountDownTimer

    // The load holds its listener only weakly; the splash keeps it for as long as it is open.
    private var adListener: BitmapLoadListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setFullScreen()
        super.onCreate(savedInstanceState)

        // Starting the countdown before the request means the screen goes home after the stored
        // seconds even if the request never answers.
        startCountDown()
        loadSplashList()

        btn_skip.setOnClickListener {
            logger.logClick(pageName, "skip")
            jumpToHome()
        }
    }

    private fun startCountDown() {
        val skipSeconds = PrefStore.getInstance().splashSkipSeconds

        // Total time is seconds times 1000 ms with a 1000 ms tick, e.g. 3 stored seconds gives a
        // 3000 ms timer; onTick does nothing, only onFinish matters.
        timer = object : CountDownTimer(skipSeconds * 1000L, 1000) {
            override fun onTick(millis: Long) {
            }

            override fun onFinish() {
                jumpToHome()
            }
        }
        timer.start()
    }

    fun jumpToHome() {
        // Cancelling first stops a pending onFinish from starting HomeActivity again after a skip
        // or an early jump.
        timer.cancel()
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    private fun loadSplashList() {
        val call = RetrofitManager.getInstance().createGeneralService(
            LeoApiService::class.java).getSplashListVO(LeoRuntime.getInstance().getScreenSizeLevel())
        call.enqueue(object : RequestCallback<List<SplashVO>>(this, call) {
            override fun convertData(data: List<SplashVO>?): List<SplashVO>? {
                return ListUtils.filterValid(data)
            }

            override fun onSuccess(data: List<SplashVO>?) {
                super.onSuccess(data)
                processSplashList(data)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                // Falls back to the list cached by an earlier successful launch; if that yields no
                // showable ad, goes home now rather than waiting for the timer.
                checkSplashAd()
            }

            override fun shouldShowError(): Boolean = false
        })
    }

    private fun processSplashList(data: List<SplashVO>?) {
        // 缓存广告列表，供第二次读取
        PrefStore.getInstance().splashList = data
        // The timer already runs on the old value, so this disappearTime takes effect on the next
        // launch; with a null or empty list it stores 3.
        PrefStore.getInstance().setSplashSkipSeconds(data?.firstOrNull()?.disappearTime ?: 3)

        // 清除本地图片缓存，最新数据没有的都清除。
        SplashDataSource.clearExcept(data?.map { it.imgUrl } ?: listOf())

        // 全局默认加载第一张可用广告图。
        val now = System.currentTimeMillis()
        val splashVO = data?.firstOrNull {
            // Both bounds are strict: with startTime 1000 and endTime 2000, now 1500 matches but
            // now 2000 does not.
            it.startTime < now && now < it.endTime
        }
        if (splashVO == null) {
            preloadOtherAds(data, now, splashVO)
            jumpToHome()
        } else {
            // When toFileName gives no bitmap, showCachedAd returns false and control falls
            // through to the network load below.
            if (SplashDataSource.contains(splashVO.imgUrl)) {
                // 如果缓存中拿得到，直接显示缓存图。
                if (showCachedAd(splashVO)) return
            }
            // 缓存中如果拿不到，就去加载网络图。
            adListener = object : BitmapLoadListener {
                override fun onBitmapReady(bitmap: Bitmap) {
                    // runOnUiThread keeps showAd on the UI thread whichever thread delivers the
                    // bitmap.
                    runOnUiThread { showAd(bitmap, splashVO) }
                }

                override fun onReset() {
                    // 网络图加载失败时，以低优先级重新预加载。
                    load(splashVO.imgUrl!!, null, Priority.LOW)
                    // The failed ad is given up for this launch and the user goes straight home.
                    jumpToHome()
                }

                override fun isReady(): Boolean {
                    // load skips a listener that is not ready, so callbacks do not reach a
                    // destroyed screen; API 17 and up checks isDestroyed, older versions check
                    // that the image view is still found.
                    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        !isDestroyed
                    else
                        findViewById<View>(R.id.image_welcome) != null
                }
            }
            load(splashVO.imgUrl!!, adListener, Priority.IMMEDIATE)
            preloadOtherAds(data, now, splashVO)
        }
    }

    private fun preloadOtherAds(data: List<SplashVO>?, now: Long, showSplash: SplashVO?) {
        data?.filter {
            // Only ads that are live now and not yet in the local cache are fetched, and load
            // saves their images for a later launch.
            it.startTime < now && now < it.endTime && !SplashDataSource.contains(it.imgUrl) && it != showSplash
        }?.forEach {
            load(it.imgUrl!!, null, Priority.LOW)
        }
    }

    private fun checkSplashAd() {
        if (!hasValidAd(PrefStore.getInstance().splashList)) {
            jumpToHome()
        }
    }

    private fun hasValidAd(splashList: List<SplashVO>?): Boolean {
        if (splashList.isNullOrEmpty()) return false
        val now = System.currentTimeMillis()
        val splashVO = splashList.firstOrNull {
            it.startTime < now && now < it.endTime && SplashDataSource.contains(it.imgUrl)
        }
        // Only ads whose images are already cached count, since this path has no fresh list to
        // load from.
        return if (splashVO != null) showCachedAd(splashVO) else false
    }

    private fun showCachedAd(splashVO: SplashVO): Boolean {
        // The result of toFileName is used as the bitmap; null means there is nothing to show and
        // the caller treats the ad as not shown.
        val splashBitmap = SplashDataSource.toFileName(splashVO.imgUrl!!)
        return if (splashBitmap != null) {
            showAd(splashBitmap, splashVO)
            true
        } else false
    }

    private fun showAd(bitmap: Bitmap?, splashVO: SplashVO) {
        btn_skip.visibility = View.VISIBLE

        image_welcome.setBackgroundColor(Color.WHITE)
        image_welcome.setImageBitmap(bitmap)

        logger.extra("adid", splashVO.id).logEvent(pageName, "display")

        image_welcome.setOnClickListener {
            logger.logClick(pageName, "advertisement")
            val urls = splashVO.urls
            // An ad with no URLs ignores the tap, and the countdown keeps running.
            if (urls.isNullOrEmpty()) return@setOnClickListener
            // canJump only decides whether the ad-page display is logged; the jump to
            // RouterActivity happens either way.
            if (JumpUtils.canJump(splashVO.urls)) {
                logger.extra("adid", splashVO.id).logEvent("advertisementPage", "display")
            }
            timer.cancel()
            // The URLs travel as a String array under uri, with isFromSplash marking where the
            // route started.
            startActivity(Intent(this, RouterActivity::class.java).also {
                it.putExtra("uri", urls.toTypedArray())
                it.putExtra("isFromSplash", true)
            })
            finish()
        }
    }

    override fun getPrefStore(): PrefsMarker {
        return PrefStore.getInstance()
    }

    val pageName: String
        get() = "openPage"

    override fun getLayoutId(): Int = R.layout.activity_splash

    companion object {
        fun load(imgUrl: String, listener: BitmapLoadListener?, priority: Priority) {
            // Only a weak reference is kept, so a pending request does not keep the listener alive
            // after the screen closes.
            var ref: WeakReference<BitmapLoadListener>? = null
            if (listener != null) {
                ref = WeakReference(listener)
            }

            Glide.with(LeoApplication.getInstance()).asBitmap().load(imgUrl)
                    .priority(priority)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                            // Returning true tells Glide the failure is handled here, so the
                            // target is not notified.
                            ref?.get()?.takeIf { it.isReady() }?.onReset()
                            return true
                        }

                        override fun onResourceReady(resource: Bitmap?, model: Any?, target: com.bumptech.glide.request.target.Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            if (resource != null) {
                                // Every successful load is saved to SplashDataSource, including
                                // preloads with no listener, which is what lets later contains
                                // checks succeed.
                                SplashDataSource.saveBitmap(imgUrl, resource)
                                ref?.get()?.takeIf { it.isReady() }?.onBitmapReady(resource)
                            } else {
                                ref?.get()?.takeIf { it.isReady() }?.onReset()
                            }
                            return true
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .submit()
        }
    }
}
