/*
 * Shows one gallery image in a SubsamplingScaleImageView by having Glide download it to a local
 * file. newInstance packs the ImageGalleryData as JSON into the arguments. The controller returned
 * by createLoadingController parses that JSON back in loadImage and starts the download.
 * ImageTarget then drives the loading indicator and textView: it shows progress on start and swaps
 * in the file on success. On failure it turns textView into a retry button, which reruns the same
 * download into the same target.
 */
package com.vallenix.android.leo.fragment

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.data.ImageGalleryData
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R
import java.io.File

class ImageGalleryFragment : AbsImageGalleryFragment() {

    /**
     * Set only in loadImage, so reading it before the first load throws; the retry listener reads
     * it again to repeat the download.
     */
    lateinit var data: ImageGalleryData

    override fun createLoadingController(): LoadingController = ImageSetup()

    inner class ImageSetup : LoadingController() {
        override fun loadImage(imageView: SubsamplingScaleImageView) {
            // Needs the arguments bundle written by newInstance; without arguments the !! throws,
            // and a missing key leaves nothing to parse.
            data =
                JsonUtils.fromJson(
                    arguments!!.getString("image_gallery_data"),
                    ImageGalleryData::class.java
                )
            val target = ImageTarget(imageView)
            // Set before the file arrives so the decoded image follows the orientation tag stored
            // in the downloaded file.
            imageView.orientation = SubsamplingScaleImageView.ORIENTATION_USE_EXIF
            // download() yields a File rather than a Drawable, because the view decodes the image
            // itself from a file URI.
            com.bumptech.glide.Glide.with(context!!)
                .download(data.imageUristring).into(target)
        }

        inner class ImageTarget(private val imageView: SubsamplingScaleImageView) :
            com.bumptech.glide.request.target.SimpleTarget<File>() {

            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                showLoading()
            }

            /**
             * Hides progress and reuses textView as a retry prompt, so the retry listener is
             * attached only after a failure.
             */
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                hideLoading()
                textView?.apply {
                    visibility = View.VISIBLE
                    text = ResourceUtils.getString(R.string.image_load_failed_click_retry)
                    setOnClickListener(RetryClickListener())
                }
            }

            override fun onResourceReady(
                resource: File,
                glideAnimation: com.bumptech.glide.request.transition.Transition<in File>?
            ) {
                // Clears a retry prompt left by an earlier failed attempt before the image is
                // shown.
                textView.visibility = View.GONE
                val uri = Uri.fromFile(resource)
                imageView.setImage(ImageSource.uri(uri))
                hideLoading()
            }

            private inner class RetryClickListener : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The fragment may have been detached since the failure; in that case the tap
                    // does nothing.
                    if (context == null)
                        return
                    textView.visibility = View.GONE
                    // Reuses the same target, so onLoadStarted and the ready or failed callbacks
                    // run again for the retry.
                    com.bumptech.glide.Glide.with(context!!)
                        .download(data.imageUristring)
                        .into(this@ImageTarget)
                }
            }
        }
    }

    companion object {
        fun newInstance(data: ImageGalleryData, fitWidth: Boolean): ImageGalleryFragment {
            return ImageGalleryFragment().apply {
                arguments = Bundle().apply {
                    // Stored as JSON under the key that loadImage parses back.
                    putString("image_gallery_data", data.writeJson())
                    putBoolean("fit_width", fitWidth)
                }
            }
        }
    }

    private var cache: HashMap<*, *>? = null
    fun clearViewCache() {
        cache?.clear()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
