/*
 * Shows one image full screen from a SingleImagePreviewConfig that newInstance puts in the
 * fragment arguments. On creation it reads the config back and finishes the host activity if it is
 * missing or invalid. After the views inflate, Glide shows the thumbnail while the original bitmap
 * loads into a zoomable view. When the original arrives, the thumbnail and progress bar are
 * hidden, and the download and share buttons appear only if the config allows them. Download saves
 * the loaded bitmap to media, share opens a dialog, and both log a click with the config's extras;
 * tapping the image closes the activity.
 */
package com.vallenix.android.solar.common.base

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.vallenix.android.solar.common.R
import com.vallenix.android.solar.common.frog.IFrogLogger
import com.vallenix.android.solar.common.ui.dialog.ShareDialog
import com.vallenix.android.solar.common.util.BitmapUtils
import com.vallenix.android.solarcommon.annotation.ViewId
import com.vallenix.android.solarcommon.util.CollectionUtils
import com.vallenix.android.solarcommon.util.ToastUtils

class SingleImagePreviewFragment : BaseFragment() {

    @ViewId(name = "thumb_view")
    lateinit var thumbView: ImageView

    @ViewId(name = "image_view")
    lateinit var imageView: SubsamplingScaleImageView

    @ViewId(name = "progress_bar")
    lateinit var progressBar: ProgressBar

    @ViewId(name = "load_error_container")
    lateinit var errorView: View

    @ViewId(name = "download_btn")
    lateinit var downloadBtn: View

    @ViewId(name = "share_btn")
    lateinit var shareBtn: View

    /**
     * Set only once the original has loaded; the buttons that use it stay hidden until then.
     */
    private var loadedBitmap: Bitmap? = null
    private var config: SingleImagePreviewConfig? = null
    private lateinit var shareDialog: ShareDialog.ShareListener
    /**
     * Turns true after the first successful save, so later taps only show the saved toast and do
     * not save again.
     */
    private var saved = false

    override fun innerCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.solar_common_fragment_single_image_preview, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes a fragment created without arguments throw here; newInstance always sets
        // them.
        config = arguments!!.getSerializable(CONFIG_KEY) as SingleImagePreviewConfig?
        if (this.config == null || !config!!.isValid) {
            activity?.finish()
        }
    }

    override fun afterViewsInflate() {
        super.afterViewsInflate()
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity?.finish()
            }
        })
        imageView.setBackgroundColor(config!!.bgColor)
        initButtons()
        loadThumbnail()
        loadOriginal()
    }

    private fun initButtons() {
        // Both buttons start hidden and are shown in onResourceReady, according to the config
        // flags.
        downloadBtn.visibility = View.GONE
        downloadBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (saved) {
                    ToastUtils.showToast(R.string.image_has_saved_to_local_text)
                } else {
                    val url = config!!.getOriginal().toString()
                    // The file name is the text after the last slash: for .../img/a.jpg, index is
                    // one past that slash and fileName is a.jpg. If there is no slash, lastIndexOf
                    // returns -1, index becomes 0, and the whole URL is used.
                    val index = url.lastIndexOf("/") + 1
                    val fileName = url.substring(index)
                    val path = BitmapUtils.saveBitmapToMedia(
                        context, fileName, fileName, loadedBitmap, null
                    )
                    // A null path means the save failed; saved stays false, so the next tap tries
                    // again.
                    if (path != null) {
                        saved = true
                        ToastUtils.showToast(R.string.image_has_saved_to_local_text)
                    } else {
                        ToastUtils.showToast(R.string.image_saved_fail_text)
                    }
                }
                // The click is logged on every tap, whether the image was just saved, saved
                // earlier, or not saved.
                prepareFrogLogger().logClick(config!!.frogPage, "download")
            }
        })

        shareBtn.visibility = View.GONE
        shareBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens the share dialog through the host activity's context delegate and attaches
                // a listener to it.
                fbActivity
                    .contextDelegate
                    .showDialog(ShareDialog::class.java)
                    .setShareListener(createShareDialogListener())
                prepareFrogLogger().logClick(config!!.frogPage, "share")
            }
        })
    }

    private fun loadThumbnail() {
        val thumbUrl = config!!.getThumbnail()?.toString()
        // With no thumbnail, the thumb view is hidden and nothing is loaded into it.
        if (thumbUrl.isNullOrBlank()) {
            thumbView.visibility = View.GONE
            return
        }
        thumbView.visibility = View.VISIBLE
        Glide.with(thumbView.context)
            .load(config!!.getThumbnail())
            .into(thumbView)
    }

    private fun loadOriginal() {
        val target = object : SimpleTarget<Bitmap>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // The load can finish after the fragment has been removed; in that case the views
                // are left untouched.
                if (!isAdded) {
                    return
                }
                progressBar.visibility = View.GONE
                thumbView.visibility = View.GONE
                // On failure the error view takes the thumbnail's place, and the buttons stay
                // hidden.
                errorView.visibility = View.VISIBLE
            }

            override fun onResourceReady(
                resource: Bitmap, transition: Transition<in Bitmap>?
            ) {
                if (!isAdded) {
                    return
                }
                errorView.visibility = View.GONE
                progressBar.visibility = View.GONE
                thumbView.visibility = View.GONE
                // Kept so the download button saves the same bitmap that is shown.
                loadedBitmap = resource
                imageView.setImage(ImageSource.bitmap(resource))
                downloadBtn.visibility =
                    if (config!!.allowDownload) View.VISIBLE else View.GONE
                shareBtn.visibility =
                    if (config!!.allowShare) View.VISIBLE else View.GONE
            }
        }
        // Set before the load starts, so the image is shown in the orientation its EXIF data
        // gives.
        imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF)
        // Loads a Bitmap rather than a Drawable, so the same object can go to the scale view and
        // to the save helper.
        Glide.with(requireContext())
            .asBitmap()
            .load(config!!.getOriginal())
            .into(target)
    }

    private fun prepareFrogLogger(): IFrogLogger {
        // Copies every config extra onto logger each time a click is logged, so the extras are
        // reapplied on every call.
        if (!CollectionUtils.isEmpty(config!!.frogExtras)) {
            for (key in config!!.frogExtras!!.keys) {
                logger.extra(key, config!!.frogExtras!![key])
            }
        }
        return logger
    }

    private fun createShareDialogListener(): ShareDialog.ShareListener {
        // The listener is created once and then reused; the default one ignores both share and
        // cancel.
        if (!this::shareDialog.isInitialized) {
            shareDialog = EmptyShareDialogListener()
        }
        return shareDialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A no-op listener: choosing a share target or cancelling has no effect here.
     */
    class EmptyShareDialogListener :
        ShareDialog.ShareListener {
        override fun onShareTo(targetPkg: String, targetActivity: String) {}

        override fun onCancel() {}
    }

    companion object {

        private val TAG = SingleImagePreviewFragment::class.java.simpleName

        /**
         * The key starts with the class's simple name, so it belongs to this fragment alone.
         */
        private val CONFIG_KEY = "$TAG.SINGLE_IMAGE_PREVIEW_CONFIG"

        /**
         * Stores the config under CONFIG_KEY, where onCreate reads it back.
         */
        fun newInstance(config: SingleImagePreviewConfig): SingleImagePreviewFragment {
            val args = Bundle()
            args.putSerializable(CONFIG_KEY, config)
            val fragment = SingleImagePreviewFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
