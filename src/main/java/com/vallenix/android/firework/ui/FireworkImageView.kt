/*
 * Shows a list of images one after another in a single Fresco drawee view. Setting `images` first
 * prefetches every URI to the disk cache. Only after all prefetches succeed does it notify the
 * listener, show the view and start playback; a failure notifies the listener and hides the view.
 * Each image replaces the view's controller, and when its animation stops the remaining items are
 * shown. Loop counts are applied by wrapping the drawable's backend in LoopCountBackend.
 */
package com.vallenix.android.firework.ui

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.BaseAnimationListener
import com.facebook.imagepipeline.listener.BaseRequestListener
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.vallenix.android.firework.FireworkData

class FireworkImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The only child view; every image is shown here by swapping its controller.
     */
    private val imageView = SimpleDraweeView(context)

    var images: List<ImageItem>? = null
        set(value) {
            field = value
            // Every assignment restarts prefetching and playback, even when the list is unchanged.
            initImages(value)
        }

    var onLoadImageListener: OnLoadImageListener? = null

    var scaleType: ScalingUtils.ScaleType? = null
        set(value) {
            field = value
            value?.let {
                // A null value leaves the hierarchy's current scale type in place.
                imageView.hierarchy.actualImageScaleType = it
            }
        }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun initImages(images: List<ImageItem>?) {
        // A null or empty list hides the view without prefetching and without calling the
        // listener.
        images?.takeIf { it.isNotEmpty() }?.let { items ->
            preLoadImagesToLocal(items.map { it.uri }, success = {
                onLoadImageListener?.onLoadSuccess()
                showImagesOrderly(items)
                imageView.visibility = VISIBLE
            }, failed = {
                onLoadImageListener?.onLoadFailed()
                imageView.visibility = GONE
            })
        } ?: kotlin.run {
            imageView.visibility = GONE
        }
    }

    private fun showImagesOrderly(items: List<ImageItem>?) {
        // Recurses on the tail once the head's animation stops. With [a, b, c], a plays, then [b,
        // c], then [c], and nothing follows c.
        items?.getOrNull(0)?.let { item ->
            showImage(item) {
                if (items.size > 1) {
                    showImagesOrderly(items.subList(1, items.size))
                }
            }
        }
    }

    private fun showImage(item: ImageItem, onFinish: () -> Unit) {
        Fresco.newDraweeControllerBuilder()
            .setUri(item.uri)
            .setAutoPlayAnimations(true)
            .setOldController(imageView.controller)
            .setControllerListener(object : BaseControllerListener<Any>() {
                override fun onFinalImageSet(
                    id: String?,
                    imageInfo: Any?,
                    animatable: Animatable?
                ) {
                    super.onFinalImageSet(id, imageInfo, animatable)
                    (animatable as? AnimatedDrawable2)?.let {
                        setAnimatedLoopCount(it, item.loopCount)
                        it.setAnimationListener(object : BaseAnimationListener() {
                            override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                                super.onAnimationStop(drawable)
                                onFinish.invoke()
                            }
                        })
                    }
                }
            })
            .build().apply {
                imageView.controller = this
            }
    }

    private fun setAnimatedLoopCount(drawable: AnimatedDrawable2, loopCount: Int) {
        // The original backend is wrapped, so frames still come from it and only the loop count
        // changes.
        drawable.setAnimationBackend(LoopCountBackend(
            loopCount,
            drawable,
            drawable.animationBackend
        ))
    }

    private fun preLoadImagesToLocal(
        uris: List<Uri>, success: () -> Unit, failed: () -> Unit
    ) {
        // The success callbacks are posted to the view's UI thread, so this counter is only
        // touched there. With two URIs, success runs on the second completion.
        var successCount = 0
        uris.forEach { uri ->
            preLoadImageToLocal(uri, {
                successCount++
                if (uris.size == successCount) {
                    success.invoke()
                }
            }, failed)
        }
    }

    private fun preLoadImageToLocal(uri: Uri, success: () -> Unit, failed: () -> Unit) {
        ImageRequestBuilder.newBuilderWithSource(uri)
            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
            .setRequestListener(object : BaseRequestListener() {
                override fun onRequestSuccess(
                    request: ImageRequest?, requestId: String?, isPrefetch: Boolean
                ) {
                    super.onRequestSuccess(request, requestId, isPrefetch)
                    // Posting moves the callback from the pipeline's thread onto the view's UI
                    // thread, where visibility and the controller are changed.
                    post {
                        success.invoke()
                    }
                }

                override fun onRequestFailure(
                    request: ImageRequest?,
                    requestId: String?,
                    throwable: Throwable?,
                    isPrefetch: Boolean
                ) {
                    super.onRequestFailure(request, requestId, throwable, isPrefetch)
                    post {
                        failed.invoke()
                    }
                }
            }).build()
            .let { request ->
                Fresco.getImagePipeline().prefetchToDiskCache(request, context)
            }
    }

    /**
     * A loopCount of -1 tells LoopCountBackend to keep the animation's own loop count.
     */
    data class ImageItem(val uri: Uri, val loopCount: Int = -1) {
        companion object
    }

    companion object {
        fun fromPlan(plan: FireworkData<*>): List<ImageItem> {
            // Null and blank URLs are dropped. If only secondImageUrl is set, the result is one
            // item with the default loopCount of -1.
            val urls = arrayOf(plan.imageUrl, plan.secondImageUrl).filter {
                it != null && it.isNotBlank()
            }
            return when (urls.size) {
                0 -> listOf()
                1 -> listOf(
                    ImageItem(uri = Uri.parse(urls[0]))
                )
                else -> {
                    // Earlier images play once; the last one uses the animation's own loop count.
                    urls.mapIndexed { index, url ->
                        val loopCount = if (index == urls.lastIndex) -1 else 1
                        ImageItem(uri = Uri.parse(url), loopCount = loopCount)
                    }
                }
            }
        }
    }

    /**
     * Both callbacks run on the UI thread because they are invoked from posted runnables.
     */
    interface OnLoadImageListener {
        fun onLoadSuccess()
        fun onLoadFailed()
    }
}
