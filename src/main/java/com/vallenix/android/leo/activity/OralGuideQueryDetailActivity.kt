/*
 * Shows a result page for a sample oral-check image. It parses an evaluation result passed as JSON
 * in the intent, then loads a bundled sample bitmap with Glide. When the bitmap is ready, it is
 * scaled to the screen width, and the result's rectangles are scaled into view coordinates for
 * OralResultView. Two animated overlay images are placed next to the first failed item and the
 * first search item. Tapping a rectangle opens a detail dialog, while the back and take-photo
 * buttons close the page and may reopen the camera. The parsed result must exist before any bitmap
 * is shown, so onCreate finishes the page early when parsing fails.
 */
package com.vallenix.android.leo.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.vallenix.android.json.JsonMapper
import com.vallenix.android.leo.LeoApplication
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.bar.LeoTitleBar
import com.vallenix.android.leo.constant.PageFrom
import com.vallenix.android.leo.data.OralEvaluateItem
import com.vallenix.android.leo.data.OralEvaluateResultVO
import com.vallenix.android.leo.data.RectangleVO
import com.vallenix.android.leo.datasource.ClipImageDataSource
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.fragment.dialog.LoginTipAlertDialog
import com.vallenix.android.leo.fragment.dialog.OralQueryDetailDialogFragment
import com.vallenix.android.leo.login.LoginManager
import com.vallenix.android.leo.ui.OralResultUtils
import com.vallenix.android.leo.ui.OralResultView
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.leo.utils.OralQueryCache
import com.vallenix.android.leo.utils.SolarQuestionCache
import com.vallenix.android.solar.common.util.CameraManager
import com.vallenix.android.solarcommon.activity.FbActivity
import com.vallenix.android.solarcommon.broadcast.BroadcastManager
import com.vallenix.android.solarcommon.dialog.DialogButtonClickedIntent
import com.vallenix.android.solarcommon.delegate.context.ActivityContextDelegate
import com.vallenix.android.solarcommon.util.CollectionUtils
import com.vallenix.android.solarcommon.util.ToastUtils as DensityUtils
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.StringUtils
import com.odaclass.mathcheck.R

@Route(path = "/eagle/guide/query/detail")
class OralGuideQueryDetailActivity : LeoBaseActivity() {

    @BindView(R.id.title_bar)
    lateinit var titleBar: LeoTitleBar

    @BindView(R.id.scroll_view)
    lateinit var scrollView: ScrollView

    @BindView(R.id.query_image)
    lateinit var queryImage: OralResultView


    @BindView(R.id.image_result)
    lateinit var imageResult: SimpleDraweeView

    @BindView(R.id.image_analyse)
    lateinit var imageAnalyse: SimpleDraweeView

    @BindView(R.id.tv_take_photo)
    lateinit var takePhotoText: TextView

    /**
     * Set only by parseEvaluateResult. Every later method reads it, so the page must never reach
     * loadSampleImage while it is uninitialized.
     */
    private lateinit var oralEvaluateResultVO: OralEvaluateResultVO

    /**
     * Stays null when the "from" extra is missing. Every check below treats null like any source
     * other than FAKE_CAMERA.
     */
    private var pageFrom: PageFrom? = null

    /**
     * Passed unchanged to the detail dialog as the image URI for the sample.
     */
    private val sampleImageUri: String =
        "android.resource://" + LeoApplication.getInstance().packageName + "/new/2131558682"

    /**
     * The page name used for every click and display log in this activity, so the two entry modes
     * are logged separately.
     */
    override fun getFrogPage(): String {
        if (pageFrom == PageFrom.FAKE_CAMERA) {
            return "termCheckGuidanceResultPage"
        }
        return "checkGuidanceResultPage"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be read before parsing and loading, because the title bar, the button text and the
        // back behaviour all branch on it.
        pageFrom = intent.getSerializableExtra("from") as PageFrom?
        SolarQuestionCache.clearDatas()
        OralQueryCache.clearAll()
        DeviceUtils.makeStatusBarTransparent(this)
        DeviceUtils.applyStatusBarStyle(this, window.decorView, true)
        // Returning right after finish keeps loadSampleImage from reading the uninitialized
        // result.
        if (!parseEvaluateResult()) {
            finish()
            return
        }
        loadSampleImage()
    }

    /**
     * Returns false when the extra is empty, because the lateinit field stays uninitialized. It
     * also returns false when parsing throws or when the parsed object reports isValid as false.
     */
    private fun parseEvaluateResult(): Boolean {
        val data = intent.getStringExtra("oralEvaluateResultVO")
        if (StringUtils.isNotEmpty(data)) {
            try {
                oralEvaluateResultVO = JsonMapper.parseJsonObject(data, OralEvaluateResultVO::class.java)
            } catch (e: Throwable) {
                return false
            }
        }
        return ::oralEvaluateResultVO.isInitialized && oralEvaluateResultVO.isValid
    }

    /**
     * The bitmap arrives asynchronously, so displayQueryBitmap runs only after this method
     * returns. The disk cache is skipped for this resource.
     */
    private fun loadSampleImage() {
        // Closes a camera activity that is still open, if there is one, so it is not left under
        // this page.
        CameraActivity.current?.finish()
        initTitleBar()
        (Glide.with(this).asBitmap()
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE) as com.bumptech.glide.RequestBuilder<Bitmap>)
            .load(Integer.valueOf(R.mipmap.img_query_sample))
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                    displayQueryBitmap(resource)
                }
            })
        // In FAKE_CAMERA mode the button shows the complete-experience text. Otherwise it invites
        // the user to take a picture now.
        takePhotoText.text =
            if (pageFrom == PageFrom.FAKE_CAMERA) ResourceUtils.getString(R.string.complete_experience) else ResourceUtils.getString(
                R.string.take_picture_immediately
            )
    }

    private fun initTitleBar() {
        titleBar.setBarDelegate(object : LeoTitleBar.LeoTitleBarDelegate() {
            // Returning true consumes the back press, so back behaves exactly like the take-photo
            // button after logging "close".
            override fun onBackIntercepted(): Boolean {
                logger.logClick(getFrogPage(), "close")
                openCamera()
                return true
            }
        })
        // Hides the left bar view in FAKE_CAMERA mode.
        titleBar.leftView().visibility = if (pageFrom == PageFrom.FAKE_CAMERA) View.GONE else View.VISIBLE
        titleBar.setTitleWithLargeEmsLimit(ResourceUtils.getString(R.string.finish_check_view_result_title))
    }

    @OnClick(R.id.tv_take_photo)
    fun onTakePhotoClick() {
        logger.logClick(getFrogPage(), "takePhotoButton")
        openCamera()
    }

    override fun onResume() {
        super.onResume()
        logger.logEvent(getFrogPage(), "display")
    }

    /**
     * The page finishes first in both modes. Only outside FAKE_CAMERA is the camera route opened
     * again, with CLEAR_TOP, after asking CameraManager to keep the camera open once while in the
     * background.
     */
    private fun openCamera() {
        finish()
        if (pageFrom != PageFrom.FAKE_CAMERA) {
            CameraManager.getInstance().keepCameraOpenOnBackgroundForOnce()
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/eagle/camera")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(activity)
        }
    }

    /**
     * Returns false without touching the view for a null or zero-sized bitmap. Example: screen
     * width 1080 and bitmap 540x2000 give scale 2.0 and height 4000. That is capped to 3240 (three
     * screen widths), so customScale is 1.62.
     */
    private fun displayQueryBitmap(bitmap: Bitmap?): Boolean {
        if (bitmap == null || bitmap.width == 0 || bitmap.height == 0) {
            return false
        }
        val screenWidth = DeviceUtils.getScreenWidth()
        val scale = screenWidth.toFloat() / bitmap.width
        var height = (bitmap.height * scale).toInt()
        val maxHeight = screenWidth * 3
        if (height > maxHeight) {
            height = maxHeight
        }
        val customScale = height.toFloat() / bitmap.height
        val params = queryImage.layoutParams
        params.width = screenWidth
        params.height = height
        queryImage.layoutParams = params
        queryImage.setImageBitmap(bitmap)
        // Widths use scale, but heights use customScale, so rectangles still line up vertically
        // when the image height was capped.
        scalePositions(oralEvaluateResultVO.items, scale, customScale)
        // 检索结果位置和纠错结果位置放大
        scalePositions(oralEvaluateResultVO.searchItems, scale, customScale)
        scalePositions(oralEvaluateResultVO.searchCorrectionItems, scale, customScale)
        queryImage.oralEvaluateResultVO = oralEvaluateResultVO
        // Must run after scalePositions, because the overlay placement reads customPosition.
        layoutResultOverlays(screenWidth, oralEvaluateResultVO.iconSize)
        queryImage.onTouchCallback = (object : OralResultView.OnTouchRectCallback {
            override fun onTouch(action: Int, rectInfo: OralResultView.PressedRectInfo?) {
                // Only ACTION_UP and ACTION_CANCEL open the detail dialog. DOWN and MOVE are
                // ignored.
                when (action) {
                    MotionEvent.ACTION_DOWN -> {}
                    MotionEvent.ACTION_MOVE -> {}
                    MotionEvent.ACTION_UP -> showItemDetail(rectInfo!!.item)
                    MotionEvent.ACTION_CANCEL -> showItemDetail(rectInfo!!.item)
                    else -> {}
                }
            }
        })
        return true
    }

    private fun showItemDetail(item: OralEvaluateItem) {
        FrogLogBuilder.newInstance()
            .addExtra("AnalysisId", oralEvaluateResultVO.queryId).logUrl("/click/PhotoCheckResult/Analysis/AnalysisClick")
        // FAKE_CAMERA is passed through unchanged. Any other value, including null, becomes
        // ORAL_DETAIL_GUIDE.
        val from = when (pageFrom) {
            PageFrom.FAKE_CAMERA -> {
                PageFrom.FAKE_CAMERA
            }
            else -> {
                PageFrom.ORAL_DETAIL_GUIDE
            }
        }
        OralQueryDetailDialogFragment.openWithEvaluateResult(
            mContextDelegate as ActivityContextDelegate,
            oralEvaluateResultVO,
            item,
            sampleImageUri,
            from
        )
    }

    /**
     * Margins are computed in the same pixel space as customPosition. Both overlays are hidden
     * when there is no matching item.
     */
    private fun layoutResultOverlays(screenWidth: Int, iconSize: Int) {
        // Only the first failed item gets the overlay; others are ignored.
        val correctItem = oralEvaluateResultVO.items.firstOrNull { it.type == OralEvaluateItem.TYPE_FAILED }
        val correctPosition = correctItem?.customPosition
        val searchPosition = oralEvaluateResultVO.searchItems.firstOrNull()?.customPosition
        if (correctPosition != null) {
            val resultImgController = Fresco.newDraweeControllerBuilder().setUri(
                "res://" + LeoApplication.getInstance().packageName + "/2131689501"
            ).setAutoPlayAnimations(true).build() as DraweeController?
            imageResult.controller = resultImgController
            imageResult.visibility = View.VISIBLE
            val border = 0
            val r = DensityUtils.dpToPx(45)
            var dw = DensityUtils.dpToPx(125)
            // Centres the overlay, dw pixels wide, on the rectangle's centre shifted by half the
            // icon size. Example: x=200, w=100, iconSize=40 and dw=250 give 200+70-125=145.
            // Integer division truncates.
            val x = correctPosition.x + border + (correctPosition.w / 2 + iconSize / 2) - dw / 2
            // Raises the overlay 45dp above the rectangle's top edge.
            val y = correctPosition.y + border - r
            val layoutParams = imageResult.layoutParams as RelativeLayout.LayoutParams
            layoutParams.leftMargin = x
            layoutParams.topMargin = y
            imageResult.layoutParams = layoutParams
        } else {
            imageResult.visibility = View.GONE
        }
        if (searchPosition != null) {
            val resultImgAnalyseController = Fresco.newDraweeControllerBuilder().setUri(
                "res://" + LeoApplication.getInstance().packageName + "/2131689499"
            ).setAutoPlayAnimations(true).build() as DraweeController?
            imageAnalyse.controller = resultImgAnalyseController
            imageAnalyse.visibility = View.VISIBLE
            val border = 0
            val r = DensityUtils.dpToPx(45)
            // 45dp above the item's top edge, then moved down by 8dp.
            val y = searchPosition.y + border - r + DensityUtils.dpToPx(8)
            var dw = DensityUtils.dpToPx(43)
            // This is a right margin, so it starts from the gap between the rectangle's right edge
            // and the screen edge. Example: width 1080, x=600 and w=300 leave 180, to which half
            // the icon size and the icon margin are added and dw is subtracted.
            val x =
                border + (screenWidth - searchPosition.x - searchPosition.w) + OralResultUtils.iconSize / 2 + OralResultUtils.iconMargin - dw
            val layoutParams = imageAnalyse.layoutParams as RelativeLayout.LayoutParams
            layoutParams.rightMargin = x
            layoutParams.topMargin = y
            imageAnalyse.layoutParams = layoutParams
        } else {
            imageAnalyse.visibility = View.GONE
        }
    }

    /**
     * Overwrites customPosition on every item and leaves position unchanged. Example: rect
     * (100,500,50,40) with scale 2.0 and customScale 1.62 becomes (200,810,100,64), truncated by
     * toInt.
     */
    private fun scalePositions(items: List<OralEvaluateItem>, scale: Float, customScale: Float) {
        if (CollectionUtils.isEmpty(items)) {
            return
        }
        for (item in items) {
            val rect = item.position
            val x = (rect.x * scale).toInt()
            val y = (rect.y * customScale).toInt()
            val w = (rect.w * scale).toInt()
            val h = (rect.h * customScale).toInt()
            item.customPosition = RectangleVO(x, y, w, h)
        }
    }

    override fun onCreateBroadcastConfig(): BroadcastManager {
        // Registers for dialog button broadcasts so onBroadcast below receives them.
        return super.onCreateBroadcastConfig().addCallback("DIALOG_BUTTON_CLICKED", this)
    }

    override fun onBroadcast(intent: Intent) {
        super.onBroadcast(intent)
        if ("DIALOG_BUTTON_CLICKED" == intent.action) {
            // Reacts only when the clicked dialog is a LoginTipAlertDialog belonging to this
            // activity. In that case the login screen is shown.
            DialogButtonClickedIntent(intent)
                .takeIf { it.isDialogFor(activity as FbActivity, LoginTipAlertDialog::class.java) }
                ?.also {
                    LoginManager.newBuilder(activity).show()
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the same caches as onCreate, plus the clipped-image source, so nothing from this
        // page outlives it.
        SolarQuestionCache.clearDatas()
        OralQueryCache.clearAll()
        ClipImageDataSource.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_oral_guide_query_detail
    }
}
