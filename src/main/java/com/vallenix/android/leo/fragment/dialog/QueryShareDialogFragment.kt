/*
 * Shows a share preview of a query result: a caller-supplied image with rounded bottom corners,
 * the user's nickname and avatar, and a text built from the right and total counts.
 * shareQueryImage is the entry point. It stores a rounded copy of the image in a companion-level
 * cache, recycles the input and passes the ShareConfig as JSON in the arguments. refreshShareView
 * parses that JSON, fills the layout and displays the cached bitmap. onBottomContainerReady
 * inflates a share button and schedules an automatic share after two seconds, which a click
 * cancels and replaces. onDestroy removes pending callbacks and recycles the cached bitmap if it
 * is the one this dialog showed.
 */
package com.vallenix.android.leo.fragment.dialog

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.R as LeoR
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.user.UserHelper
import com.vallenix.android.leo.utils.ShareUtils
import com.vallenix.android.solar.common.ui.dialog.ShareImageDialog
import com.vallenix.android.solarcommon.delegate.ActivityDelegate
import com.vallenix.android.solarcommon.ui.AspectRatio
import com.vallenix.android.solarcommon.ui.container.FbRelativeLayout
import com.vallenix.android.solarcommon.util.ToastUtils
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R

class QueryShareDialogFragment : BaseShareDialogFragment() {
    /**
     * Handler() with no argument uses the looper of the thread that constructs the fragment.
     */
    private val handler = Handler()
    /**
     * The automatic share passes empty lambdas where the click path supplies cleanup,
     * loading-state and failure-toast callbacks.
     */
    private val delayedShareRunnable =
        Runnable { runShareFlow(::onShareImage, {}, {}, {}) }

    override val closeButtonText: CharSequence? get() = null
    override fun createShareView(): View {
        // Returns the view stored by refreshShareView, so refreshShareView must already have run
        // for the cast to succeed.
        return contentView?.findViewById<View>(R.id.content_container) as View
    }

    override fun shouldCacheShareView(): Boolean {
        return false
    }

    companion object {
        /**
         * Shared by all instances: it carries the bitmap from shareQueryImage to refreshShareView,
         * because the bitmap is not put into the arguments Bundle.
         */
        private var cachedBitmap: Bitmap? = null

        fun setCachedBitmap(bitmap: Bitmap?) {
            cachedBitmap = bitmap
        }

        fun shareQueryImage(
            activityDelegate: ActivityDelegate<*>?,
            bitmap: Bitmap?,
            cancelCallback: ShareImageDialog.CancelCallback?,
            config: OralShareDialogFragment.ShareConfig?
        ) {
            // Any missing input returns without showing the dialog. A recycled bitmap is rejected
            // because it can no longer be drawn.
            if (activityDelegate == null || bitmap == null || bitmap.isRecycled || cancelCallback == null || config == null) return

            // The rounded copy is a new bitmap, so the input can be recycled at once. If rounding
            // fails, the cache holds null and the preview shows no image.
            setCachedBitmap(createRoundedBitmap(bitmap))
            bitmap.recycle()

            val args = Bundle()
            // Read back and parsed under the same key by parseShareConfig.
            args.putString("share_config", config.writeJson())
            activityDelegate.showDialog(
                QueryShareDialogFragment::class.java, args
            ).cancelCallback = cancelCallback
        }

        /**
         * Draws a black mask shape, then draws the source through SRC_IN, so only pixels inside
         * the mask keep the source colour and the rest stay transparent. Any exception gives null.
         */
        private fun createRoundedBitmap(bitmap: Bitmap): Bitmap? {
            return try {
                val result = Bitmap.createBitmap(
                    bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(result)
                val paint = Paint()
                val srcRect = Rect(0, 0, bitmap.width, bitmap.height)
                val dstRect = Rect(0, 0, bitmap.width, bitmap.height)
                val roundPx = ToastUtils.dpToPx(6)


                paint.isAntiAlias = true
                // Clears the canvas to fully transparent so that areas outside the mask stay
                // see-through.
                canvas.drawARGB(0, 0, 0, 0)
                paint.color = Color.BLACK

                drawRoundedBackground(canvas, paint, roundPx, bitmap.width, bitmap.height)

                // SRC_IN keeps source pixels only where the destination already has alpha, so the
                // black shape drawn above decides what stays visible.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint)
                result
            } catch (e: Exception) {
                null
            }
        }

        // Square top edge, rounded bottom corners
        private fun drawRoundedBackground(
            canvas: Canvas,
            paint: Paint,
            roundPx: Int,
            width: Int,
            height: Int
        ) {
            // Example with width 300, height 200 and roundPx 18: the rect fills y 0 to 182, and
            // the round rect fills y 164 to 200 with radius 18. The rect covers the round rect's
            // top corners, so only the bottom corners end up rounded.
            val rect = Rect(0, 0, width, height - roundPx)
            canvas.drawRect(rect, paint)
            val rectF = RectF(
                0f, height.toFloat() - 2 * roundPx.toFloat(), width.toFloat(), height.toFloat()
            )
            canvas.drawRoundRect(rectF, roundPx.toFloat(), roundPx.toFloat(), paint)
        }
    }

    private var contentView: View? = null
    private var shownBitmap: Bitmap? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Logs the preview display each time the dialog is created.
        FrogLogBuilder.newInstance()
            .logUrl("/event/PhotoCheckResult/PreviewDisplay")
        return super.onCreateDialog(savedInstanceState)
    }

    override val frogPageName: String get() {
        return ""
    }

    private var shareConfig: OralShareDialogFragment.ShareConfig? = null
    override val localCacheName: String get() {
        return OralShareDialogFragment.calculateShareImgKey
    }

    override fun showTitleDivider(): Boolean {
        return false
    }

    override fun refreshShareView(): View {
        val v = LayoutInflater.from(context).inflate(
            R.layout.view_query_share_dialog,
            null
        )
        contentView = v
        // If parsing fails, the dialog dismisses itself but still returns the inflated view,
        // because a View must be returned.
        if (!parseShareConfig()) {
            dismissAllowingStateLoss()
            return v
        }
        v.findViewById<FbRelativeLayout>(LeoR.id.header).setRatio(AspectRatio.create(0.27972027972027974, true))
        v.findViewById<TextView>(LeoR.id.tv_nickname).text =
            UserHelper.getInstance().getNickNameOrDefault(ViewUtils.getString(R.string.my_baby))
        val totalCount = shareConfig?.totalCount
        val rightCount: Int = shareConfig?.rightNum ?: 0
        // The all-right theme needs at least one right answer and rightCount equal to totalCount.
        // For example, 5 of 5 qualifies, but 0 of 0 fails the rightCount > 0 check.
        if (rightCount > 0 && totalCount != null && rightCount == totalCount) {
            v.findViewById<View>(LeoR.id.share_avatar_bg)
                .setBackgroundResource(R.drawable.shape_avatar_yellow_bg)
            v.findViewById<ImageView>(LeoR.id.share_avatar_crown)
                .setImageResource(R.mipmap.share_avatar_crown)
            v.findViewById<FbRelativeLayout>(LeoR.id.header)
                .setBackgroundResource(R.mipmap.query_share_dialog_header_yellow)
            v.findViewById<ImageView>(LeoR.id.share_avatar_great)
                .setImageResource(if (rightCount == 1) R.mipmap.share_awesome_excellent else R.mipmap.share_awesome_genuis)
            v.findViewById<TextView>(LeoR.id.tv_desc).text =
                ViewUtils.getQuantityString(R.plurals.all_right_share_format, rightCount)
        } else {
            // For example, 3 right out of 5 gives the plural right-count text with 3, while 0
            // right gives the generic share description.
            v.findViewById<TextView>(LeoR.id.tv_desc).text =
                if (rightCount == 0) ViewUtils.getString(R.string.oral_query_share_desc) else
                    ViewUtils.getQuantityString(R.plurals.right_question_count_format, rightCount,
                        rightCount
                    )
        }
        // Records which bitmap is shown, so onDestroy recycles only that one and not a newer one
        // set by a later shareQueryImage call.
        shownBitmap = cachedBitmap
        v.findViewById<ImageView>(LeoR.id.image)
            .setImageBitmap(shownBitmap)
        UserHelper.getInstance().loadAvatar(
            context,
            v.findViewById<ImageView>(LeoR.id.iv_avatar),
            R.mipmap.icon_me_avatar_default
        )
        return v
    }

    override fun onBottomContainerReady(bottom: ViewStub) {
        bottom.setLayoutResource(R.layout.view_query_share_bottom)
        val newBottom = bottom.inflate()
        val lp = newBottom.layoutParams
        lp.height = ToastUtils.dpToPx(50)
        newBottom.layoutParams = lp
        newBottom.setOnClickListener {
            FrogLogBuilder.newInstance()
                .logUrl("/click/PhotoCheckResult/Preview/ShareClick")
            // Cancels the pending automatic share so that a click does not share twice.
            handler.removeCallbacks(delayedShareRunnable)

            runShareFlow(
                ::onShareImage,
                { cleanCachedFiles() },
                { disableShareButtonsWithLoadingIndicator() },
                { ToastUtils.showToast(R.string.solar_common_render_share_fail) }
            )
        }
        // The automatic share runs after 2000 ms unless a click or onDestroy removes it first.
        handler.postDelayed(delayedShareRunnable, 2000L)
    }

    private fun parseShareConfig(): Boolean {
        return try {
            shareConfig =
                JsonUtils.fromJson(
                    arguments!!.getString("share_config"),
                    OralShareDialogFragment.ShareConfig::class.java
                )
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun createLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every callback and message, so the delayed share cannot run after
        // destruction.
        handler.removeCallbacksAndMessages(null)
        val bitmap = cachedBitmap
        // The identity check leaves alone a cached bitmap that a later shareQueryImage call has
        // replaced.
        if (bitmap != null && bitmap === shownBitmap && !bitmap.isRecycled) {
            bitmap.recycle()
            cachedBitmap = null
        }
    }

    private fun onShareImage(imgUrl: String) {
        ShareUtils.share(context, imgUrl, ViewUtils.getString(R.string.share_content))
    }
}
