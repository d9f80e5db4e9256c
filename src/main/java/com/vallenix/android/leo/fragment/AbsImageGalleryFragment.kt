/*
 * Shows one image in a SubsamplingScaleImageView, with a loading overlay run by a
 * subclass-supplied LoadingController whose loadImage does the actual loading. After the views are
 * bound, the image either starts loading at once or, when the "fit_width" argument is true, waits
 * for the first layout so the view's size is known. In that case, once the image is loaded, the
 * code raises the maximum scale so the image can reach the view's width and picks a minimum scale
 * type by comparing aspect ratios. It then sends a short synthetic drag to the view.
 */
package com.vallenix.android.leo.fragment

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.vallenix.android.leo.fragment.base.LeoBaseFragment
import com.odaclass.mathcheck.R

abstract class AbsImageGalleryFragment : LeoBaseFragment() {

    override fun innerCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_abstact_image_gallery, container, false)
    }

    override fun afterViewsInflate() {
        super.afterViewsInflate()
        // A missing arguments bundle or a missing key both count as false, so the image loads
        // right away.
        if (arguments != null && arguments!!.getBoolean("fit_width", false)) {
            setupFitWidth()
        } else {
            startLoading()
        }
        // The lambda is read at click time, so a later assignment to onScaleImageViewClick still
        // takes effect.
        imageView.setOnClickListener { onScaleImageViewClick() }
        textView.visibility = View.GONE
    }

    var onScaleImageViewClick: () -> Unit = {}

    /**
     * Loading waits for a global layout pass because the view's width and height are only
     * meaningful after layout.
     */
    private fun setupFitWidth() {
        imageView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first so later layout passes do not register the
                // image listener or start loading again.
                imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val width = imageView.width
                val height = imageView.height
                // For example, a 1080x1920 view gives a ratio of 0.5625.
                val viewRatio = width.toFloat() / height
                imageView.setOnImageEventListener(object :
                    SubsamplingScaleImageView.DefaultOnImageEventListener() {
                    override fun onImageLoaded() {
                        super.onImageLoaded()
                        // sWidth is the source image width. With a 1080-pixel view and a 540-pixel
                        // image, this is 2.0; the larger of that and the current maximum is kept.
                        imageView.maxScale =
                            maxOf(imageView.maxScale, imageView.width.toFloat() / imageView.sWidth)
                        // For example, a 1000x500 image has a ratio of 2.0, which is above 0.5625,
                        // so CENTER_INSIDE fits the whole image. A 1000x4000 image has a ratio of
                        // 0.25, so SCALE_TYPE_START covers the view from the top-left corner.
                        val imageRatio = imageView.sWidth.toFloat() / imageView.sHeight
                        imageView.setMinimumScaleType(
                            if (imageRatio > viewRatio) SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE else SubsamplingScaleImageView.SCALE_TYPE_START
                        )
                        simulateTouch(imageView)
                    }
                })
                // Loading starts only after the event listener is set, so onImageLoaded cannot
                // fire before the listener is in place.
                startLoading()
            }
        })
    }

    private fun startLoading() {
        loadingController.loadImage(imageView)
    }

    /**
     * Dispatches a synthetic drag gesture (down, moves, up) to the view.
     */
    private fun simulateTouch(view: View) {
        // The events run down at (0,0), moves to (10,10), (30,30) and (50,50), then up at
        // (100,100), in view-local pixels with no meta state.
        view.dispatchTouchEvent(
            MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN,
                0f,
                0f,
                0
            )
        )
        view.dispatchTouchEvent(
            MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_MOVE,
                10f,
                10f,
                0
            )
        )
        view.dispatchTouchEvent(
            MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_MOVE,
                30f,
                30f,
                0
            )
        )
        view.dispatchTouchEvent(
            MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_MOVE,
                50f,
                50f,
                0
            )
        )
        view.dispatchTouchEvent(
            MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP,
                100f,
                100f,
                0
            )
        )
    }

    /**
     * Called once, by the loadingController property initializer.
     */
    abstract fun createLoadingController(): LoadingController

    /**
     * The four views below are bound from fragment_abstact_image_gallery and must not be read
     * before binding.
     */
    @BindView(R.id.loading)
    lateinit var loadingContainer: View

    @BindView(R.id.view_loading)
    lateinit var loadingImage: ImageView

    @BindView(R.id.scale_image_view)
    lateinit var imageView: SubsamplingScaleImageView

    @BindView(R.id.text_view)
    lateinit var textView: TextView

    /**
     * Created once for each fragment instance, while the instance is being constructed.
     */
    private val loadingController: LoadingController = createLoadingController()

    /**
     * The class is inner so that it can reach the fragment's bound views and context.
     */
    abstract inner class LoadingController {
        abstract fun loadImage(scaleImageView: SubsamplingScaleImageView)
        fun showLoading() {
            if (loadingContainer != null) {
                loadingContainer!!.visibility = View.VISIBLE
                // The linear interpolator keeps the rotation speed constant instead of easing at
                // each cycle.
                val rotateAnim =
                    AnimationUtils.loadAnimation(context, R.anim.loading_anim)
                rotateAnim.interpolator = LinearInterpolator()
                loadingImage!!.startAnimation(rotateAnim)
            }
        }

        // Clearing the animation stops the rotation that showLoading started.
        fun hideLoading() {
            if (loadingContainer != null) {
                loadingContainer.visibility = View.GONE
                loadingImage.clearAnimation()
            }
        }

    }

    companion object
}
