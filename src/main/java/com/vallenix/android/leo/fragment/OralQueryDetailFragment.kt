/*
 * Shows the details of one recognized arithmetic item: its cropped image, the recognized formula,
 * a button to report a recognition error, and an analysis with the correct answer, step analysis
 * and an optional video. Setup runs in afterViewsInflate, which sizes the query area, shows the
 * image and formula, and calls loadAnalysis. That call reads OralQueryCache by a content-and-type
 * key and goes to the network only on a miss. showResult then stores the analysis, renders all
 * sections, re-checks overflow and tries to log the display event. The fields analysis and
 * pendingRender link this logging to onVisible, and a DismissEvent received over EventBus between
 * view inflation and view destruction reloads the clipped image.
 */
package com.vallenix.android.leo.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.constant.AppConstants
import com.vallenix.android.leo.data.AnalysisContentVO
import com.vallenix.android.leo.data.ExerciseVideoPageData
import com.vallenix.android.leo.data.MathErrorVO
import com.vallenix.android.leo.data.OralEvaluateItem
import com.vallenix.android.leo.data.OralQueryAnalysisVO
import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.data.VideoVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.datasource.ClipImageDataSource
import com.vallenix.android.leo.event.DismissEvent
import com.vallenix.android.leo.event.ShowEvent
import com.vallenix.android.leo.fragment.base.LeoBaseFragment
import com.vallenix.android.leo.fragment.dialog.QueryDetailPageData
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.ui.AutoFitFractionView
import com.vallenix.android.leo.ui.FormulaView
import com.vallenix.android.leo.ui.OralQueryAnalysisContentView
import com.vallenix.android.leo.ui.StateView
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.leo.utils.MathErrorImageLoader
import com.vallenix.android.leo.utils.OralQueryCache
import com.vallenix.android.leo.utils.QuestionConverter
import com.vallenix.android.leo.utils.TimeUtils
import com.vallenix.android.solarcommon.DeviceConfig
import com.vallenix.android.solarcommon.util.CollectionUtils
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.StringUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OralQueryDetailFragment : LeoBaseFragment() {

    /**
     * Parsed lazily from the JSON string that newInstance stores. When the argument is missing, an
     * empty string is passed to JsonUtils.fromJson.
     */
    private val queryDetailData: QueryDetailPageData by lazy {
        JsonUtils.fromJson(arguments?.getString(argQueryDetailPageData) ?: "", QueryDetailPageData::class.java)
    }
    /**
     * Falls back to a fresh OralEvaluateItem when evaluateItem is null, so later code can read
     * content, type and position without a null check on the item.
     */
    private val oralEvaluateItem: OralEvaluateItem by lazy {
        queryDetailData.evaluateItem ?: OralEvaluateItem()
    }
    private val imageUrl: String by lazy {
        queryDetailData.imageUrl
    }
    /**
     * Chooses between the wrong-book image path and the freshly clipped image path in
     * loadOralImage. It also stops onSaveClipImageFinish from reloading the image.
     */
    private val isFromWrongBookList: Boolean by lazy {
        arguments?.getBoolean(argPageFromWrongList) ?: false
    }
    /**
     * Set only in showResult; logDisplayEvent does nothing while it is null.
     */
    private var analysis: OralQueryAnalysisVO? = null
    /**
     * Set by each onVisible and cleared when the display event is logged. The event therefore
     * fires once per visibility, whether the result arrives before or after the fragment becomes
     * visible.
     */
    private var pendingRender = false
    private val originFrogPage= "checkResultPage"

    @BindView(R.id.content_container)
    lateinit var content_container: View

    @BindView(R.id.title_recognized)
    lateinit var title_recognized: View

    @BindView(R.id.formula_recognized)
    lateinit var formula_recognized: FormulaView

    @BindView(R.id.btn_report)
    lateinit var btn_report: TextView

    @BindView(R.id.title_right)
    lateinit var title_right: View

    @BindView(R.id.formula_right)
    lateinit var formula_right: FormulaView

    @BindView(R.id.measure_view)
    lateinit var measure_view: AutoFitFractionView

    @BindView(R.id.title_analysis)
    lateinit var title_analysis: View

    @BindView(R.id.analysis_content_view)
    lateinit var analysis_content_view: OralQueryAnalysisContentView

    @BindView(R.id.state_view)
    lateinit var state_view: StateView

    @BindView(R.id.query_container)
    lateinit var query_container: View

    @BindView(R.id.scroll_content)
    lateinit var scroll_content: ScrollView

    @BindView(R.id.title_video)
    lateinit var title_video: View

    @BindView(R.id.container_video)
    lateinit var container_video: View

    @BindView(R.id.image_video_cover)
    lateinit var image_video_cover: ImageView

    @BindView(R.id.text_video_title)
    lateinit var text_video_title: TextView

    @BindView(R.id.text_video_duration)
    lateinit var text_video_duration: TextView

    @BindView(R.id.image_oral)
    lateinit var image_oral: ImageView

    /**
     * Screen height minus status bar height minus 36dp, computed when the fragment is constructed.
     * Example: 2000px screen, 60px status bar and 36dp equal to 108px give 1832.
     */
    private val contentMaxWidth: Int = DeviceUtils.getScreenHeight() - prefStore.statusBarHeight - ToastUtils.dpToPx(36)

    /**
     * 54% of contentMaxWidth; for the example 1832 this is 989.28, truncated to 989.
     */
    private val queryContainerHeight: Int = (contentMaxWidth * 0.54f).toInt()

    /**
     * These two values form the bounding box that fitImageSize scales the oral image into: 100dp
     * high and the screen width minus 64dp wide.
     */
    private val imageMaxHeight = ToastUtils.dpToPx(100)
    private val imageMaxWidth = DeviceUtils.getScreenWidth() - ToastUtils.dpToPx(64)

    override fun innerCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_oral_query_detail, container, false)
    }

    override fun afterViewsInflate() {
        super.afterViewsInflate()
        // The query area starts at the fixed height. scheduleOverflowCheck may later switch it to
        // MATCH_PARENT once content is measured.
        updateQueryContainerHeight(true)
        btn_report.visibility = if (queryDetailData.isFromGuide) View.GONE else View.VISIBLE
        showRecognizedImage(image_oral, imageUrl, oralEvaluateItem)
        loadAnalysis(oralEvaluateItem.content)
        // The subscription is registered here and removed in onDestroyView, so it lasts only as
        // long as the view and onSaveClipImageFinish never touches unbound views.
        EventBus.getDefault().register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        pendingRender = true
        logDisplayEvent()
    }

    /**
     * Logs only when both conditions hold, so whichever of onVisible or showResult comes second
     * triggers it. Guide pages log a plain display event; other pages log the query id, keypoint
     * id and 1/0 flags for answer, analysis and video presence.
     */
    private fun logDisplayEvent() {
        if (pendingRender && analysis != null) {
            pendingRender = false
            val hasAnalysis = (analysis?.fullAnalysis?.size ?: 0) > 0
            if (queryDetailData.isFromGuide) {
                logger.logEvent(queryDetailData.frogPage, "display")
            }else{
                logger
                    .extra("queryId", queryDetailData.queryId)
                    .extra("keypointid", analysis?.keypoint?.id)
                    .extra("answer", (!analysis?.answer.isNullOrBlank()).let { if (it) 1 else 0 })
                    .extra("analysis", hasAnalysis.let { if (it) 1 else 0 })
                    .extra("video", (analysis?.video != null).let { if (it) 1 else 0 })
                    .logEvent(originFrogPage, "item")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSaveClipImageFinish(event: DismissEvent) {
        // Only the freshly clipped image path reloads. Wrong-book items and items without a
        // position are skipped.
        if (StringUtils.isNotEmpty(imageUrl) && oralEvaluateItem.position != null && !isFromWrongBookList) {
            loadOralImage(image_oral, imageUrl, oralEvaluateItem)
        }
    }

    /**
     * The loading state is always shown first. A cache hit renders at once through showResult,
     * which hides the state view again; a miss starts the network request.
     */
    private fun loadAnalysis(content: String) {
        showLoadingState()
        val cache = OralQueryCache.getAnalysis(buildQueryKey(oralEvaluateItem))
        if (cache == null) {
            loadQueryAnalysis(content)
        } else {
            showResult(cache)
        }
    }

    /**
     * Joins content and type so identical content with a different type is cached separately.
     * Example: content "3+4" and type 1 give "3+4-type:1".
     */
    private fun buildQueryKey(oralEvaluateItem: OralEvaluateItem): String {
        return oralEvaluateItem.content + "-type:" + oralEvaluateItem.type
    }

    /**
     * Sends the item content as the query together with the item type. On success the result is
     * stored under buildQueryKey and rendered; on error the state view becomes a retry button.
     */
    private fun loadQueryAnalysis(key: String) {
        val request = RetrofitManager.getInstance()
            .createGeneralService(LeoApiService::class.java)
            .getOralQueryAnalysis(key, oralEvaluateItem.type)
        request.enqueue(object :
            RequestCallback<OralQueryAnalysisVO>(this, request) {
            // A null body becomes an empty OralQueryAnalysisVO, so onSuccess always receives a
            // non-null value.
            override fun convertData(baseRsp: OralQueryAnalysisVO?): OralQueryAnalysisVO {
                return baseRsp ?: OralQueryAnalysisVO()
            }

            override fun onSuccess(data: OralQueryAnalysisVO) {
                super.onSuccess(data)
                OralQueryCache.putAnalysis(buildQueryKey(oralEvaluateItem), data)
                showResult(data)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                // Shows failed when a network is available and noNetwork when it is not.
                val state = if (DeviceConfig.getInstance()
                        .isNetworkAvailable()
                ) StateData.StateViewState.failed else StateData.StateViewState.noNetwork
                state_view.refreshStateView(
                    StateData()
                        .setState(state)
                )
                // The retry is one-shot: the listener is cleared before loadAnalysis runs, so
                // repeated taps do not stack requests. The retry checks the cache again before any
                // new request.
                state_view.setOnClickListener {
                    state_view.setOnClickListener(null)
                    loadAnalysis(key)
                }
            }

            // Returns false; the error is presented through state_view in onError.
            override fun shouldShowError(): Boolean {
                return false
            }
        })
    }

    private fun showLoadingState() {
        setViewsVisible(true, state_view)
        state_view.refreshStateView(StateData().setState(StateData.StateViewState.loading))
    }

    /**
     * analysis must be assigned before logDisplayEvent runs, because that method reads it.
     */
    private fun showResult(analysis: OralQueryAnalysisVO) {
        this.analysis = analysis
        setViewsVisible(false, state_view)
        renderAll(analysis)
        scheduleOverflowCheck()
        logDisplayEvent()
    }

    /**
     * true applies the fixed queryContainerHeight and false applies MATCH_PARENT. requestLayout is
     * needed because changing layoutParams alone does not start a new layout pass.
     */
    private fun updateQueryContainerHeight(expand: Boolean) {
        query_container.layoutParams.height =
            if (expand) queryContainerHeight else ViewGroup.LayoutParams.MATCH_PARENT
        query_container.requestLayout()
    }

    /**
     * post defers the check until the queued layout has run, so both heights reflect the rendered
     * content. The container only grows to MATCH_PARENT here and is never shrunk back.
     */
    private fun scheduleOverflowCheck() {
        content_container.post {
            if (content_container.height > scroll_content.height) {
                updateQueryContainerHeight(false)
            }
        }
    }

    private fun showRecognizedImage(imageView: ImageView, imageUrl: String, oralEvaluateItem: OralEvaluateItem) {
        loadOralImage(imageView, imageUrl, oralEvaluateItem)
        setViewsVisible(true, title_recognized, formula_recognized)
        // An item already recorded in the cache shows as reported and gets no click listener.
        // Otherwise the dialog callback records the item, removes the listener and switches the
        // button to reported, so only one report is made.
        if (OralQueryCache.containsItemKey(oralEvaluateItem)) {
            updateReportButtonState(true)
        } else {
            updateReportButtonState(false)
            btn_report.setOnClickListener {
                logger.extra("queryID", queryDetailData.queryId).logClick(originFrogPage, "reportButton")
                OralErrorReportDialogData.show(fbActivity, queryDetailData.queryId, oralEvaluateItem, isFromWrongBookList) {
                    OralQueryCache.addItemKey(oralEvaluateItem)
                    btn_report.setOnClickListener(null)
                    updateReportButtonState(true)
                }
            }
        }
        showFormula(formula_recognized, oralEvaluateItem.content)
    }

    private fun updateReportButtonState(reported: Boolean) {
        // Reported and unreported states each have their own text color and label string.
        val color = if (reported) "#909090" else "#272727"
        btn_report.setTextColor(Color.parseColor(color))
        btn_report.text = ResourceUtils.getString(if (reported) R.string.error_reported else R.string.report_error)
    }

    private fun loadOralImage(imageView: ImageView, imageUrl: String, oralEvaluateItem: OralEvaluateItem) {
        val fragmentActivity = activity
        // The position is required here; without it no image is loaded. The event handler checks
        // it before calling, but afterViewsInflate does not.
        val position = oralEvaluateItem.position ?: return
        // Wrong-book items use the stored orientation flag. Other items count as horizontal when
        // their direction sits at index 0 or 2 of DIRECTIONS; an unknown direction gives -1 and is
        // treated as not horizontal.
        val isHorizontal = if (isFromWrongBookList) {
            position.isHorizontal
        } else {
            OralEvaluateItem.DIRECTIONS.indexOf(oralEvaluateItem.direction) in listOf(0, 2)
        }
        if (isHorizontal) {
            fitImageSize(imageView, position.w, position.h)
        } else {
            // For items that are not horizontal, width and height are swapped before fitting.
            fitImageSize(imageView, position.h, position.w)
        }
        if (isFromWrongBookList) {
            //错题本展示
            val error = JsonUtils.fromJson(arguments?.getString(argOralQueryError) ?: "", MathErrorVO::class.java)
            // Throws if mathRegion is null. The key combines image id and region so a view showing
            // a different region is cleared before the new image loads.
            val imageIdKey = error.imageId + error.mathRegion!!.key()
            if (imageView.getTag(AppConstants.tagImageKey) != imageIdKey) {
                imageView.setImageDrawable(null)
            }
            imageView.setTag(AppConstants.tagImageKey, imageIdKey)
            MathErrorImageLoader.load(context!!, imageView, error)
            return
        }
        //展示刚查询的截图
        val uri = Uri.fromFile(
            ClipImageDataSource.getFile(
                ClipImageDataSource.buildKey(
                    imageUrl, position
                )
            )
        )
        Glide.with(this)
            .asBitmap()
            .load(uri)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(object : SimpleTarget<Bitmap>() {
                // On failure a placeholder is shown and the click listener removed, so the gallery
                // cannot open a missing file.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    imageView.setImageResource(R.mipmap.leo_placeholder)
                    imageView.setOnClickListener(null)
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    imageView.setImageBitmap(resource)
                    // fragmentActivity is captured when the load starts, and the gallery opens on
                    // the same file uri at fit width.
                    imageView.setOnClickListener {
                        ARouter.getInstance()
                            .build("/eagle/simpleImageGallery")
                            .withString("url", uri.toString())
                            .withBoolean("fit_width", true)
                            .navigation(fragmentActivity)
                    }
                }
            })
    }

    /**
     * Scales w×h to touch the bounding box on its limiting side, enlarging small images too. With
     * a 300px by 888px box, 600×100 exceeds the box ratio 2.96, so scale is about 0.676 and the
     * result is 888×148. For 200×400, scale is 400/300 and the result is 150×300.
     */
    private fun fitImageSize(imageView: ImageView, w: Int, h: Int) {
        val currRate = w.toFloat() / h
        val maxRate = imageMaxWidth.toFloat() / imageMaxHeight
        val scale = if (currRate > maxRate) {
            w.toFloat() / imageMaxWidth
        } else {
            h.toFloat() / imageMaxHeight
        }
        imageView.layoutParams.width = (w / scale).toInt()
        imageView.layoutParams.height = (h / scale).toInt()
    }

    /**
     * Each section shows or hides its own title, so an empty analysis leaves only the recognized
     * part visible.
     */
    private fun renderAll(analysis: OralQueryAnalysisVO) {
        showRightAnswer(analysis.answer)
        showAnalysis(analysis.fullAnalysis)
        showVideo(analysis.video)
    }

    private fun showRightAnswer(answer: String?) {
        if (answer.isNullOrBlank()) {
            setViewsVisible(false, title_right, formula_right)
        } else {
            setViewsVisible(true, title_right, formula_right)
            // The blank check above ensures the answer is non-null here.
            showFormula(formula_right, answer!!)
        }
    }

    private fun showAnalysis(analysisItems: List<AnalysisContentVO>?) {
        if (CollectionUtils.isEmpty(analysisItems)) {
            setViewsVisible(false, title_analysis, analysis_content_view)
        } else {
            setViewsVisible(true, title_analysis, analysis_content_view)
            // The emptiness check above ensures the list is non-null here.
            analysis_content_view.render(analysisItems!!)
        }
    }

    private fun showVideo(video: VideoVO?) {
        if (video == null || !video.isValid) {
            setViewsVisible(false, title_video, container_video)
        } else {
            setViewsVisible(true, title_video, container_video)
            Glide.with(this).asBitmap().load(video.thumbnailUrl)
                .placeholder(R.mipmap.history_img_default).into(image_video_cover)
            text_video_title.text = video.name
            // The duration is converted from seconds to milliseconds; for example 95 becomes
            // 95000.
            text_video_duration.text = TimeUtils.formatDuration(video.duration * 1000L)
            // Clicking logs the video id and opens the exercise video page. The page receives a
            // one-element video list and the page data, both as JSON strings.
            container_video.setOnClickListener {
                logger.extra("videoid", video.id)
                    .logClick(originFrogPage, "video")
                val data = ExerciseVideoPageData()
                data.originFrogPage = originFrogPage
                data.shareDownloadVendor = "jianchavideo"
                data.completeCoverDescription = ResourceUtils.getString(R.string.congratulate_for_finish_course)
                ARouter.getInstance().build("/eagle/exercise/video")
                    .withString("video_vo_list", JsonUtils.toJsonList(listOf(video), object : TypeToken<List<VideoVO>>() {}))
                    .withString("exercise_video_page_data", data.writeJson())
                    .navigation(context)
            }
        }
    }

    @OnClick(R.id.icon_close)
    fun onCloseClick() {
        // Posts a ShowEvent when the close icon is tapped.
        EventBus.getDefault().post(ShowEvent())
    }

    private fun setViewsVisible(visible: Boolean, vararg views: View) {
        views.forEach {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Fraction and power notation is converted before display. The same converted string is
     * measured off-screen with a 16 cap.
     */
    private fun showFormula(formulaView: FormulaView, content: String) {
        val fraction = QuestionConverter.formatFractionsAndPowers(content)
        formulaView.setContent(fraction)
        fitFormulaText(measure_view, formulaView, fraction, 16)
    }

    // Measures the text off-screen and caps the formula's text size at the given dp value
    private fun fitFormulaText(measureView: AutoFitFractionView,
                               formulaView: FormulaView,
                               text: String, minSp: Int) {
        // Skipped when the view does not allow refitting or the text is empty; the text size is
        // then left unchanged.
        if (!formulaView.isRefitEnable || StringUtils.isEmpty(text)) {
            return
        }
        // measure_view is shared by both formula views. Each call replaces the listener, so a size
        // reported after a later call goes to that call's formulaView.
        measureView.setOnTextSizeChangeListener(object : AutoFitFractionView.onTextSizeChangeListener {
            override fun onTextSizeChange(textSize: Float) {
                // Example at density 3: the cap is 48px, so a measured 60px becomes 48 and a
                // measured 30px stays 30. The overflow check then runs again because the text
                // height may have changed.
                val fixedSize = kotlin.math.min(textSize, ToastUtils.dpToPx(minSp).toFloat()).toInt()
                formulaView.setTextSize(fixedSize)
                scheduleOverflowCheck()
            }
        })
        measureView.setContent(text)
    }

    /**
     * Every argument is stored as a JSON string or a boolean. A missing error stores a null
     * string, and pageFromWrongList defaults to false, which selects the clipped image path.
     */
    companion object Factory {
        private const val argQueryDetailPageData = "query_detail_page_data"
        private const val argPageFromWrongList = "page_from_wrong_list"
        private const val argOralQueryError = "error_item"
        fun newInstance(queryDetailPageData: QueryDetailPageData,
                        error: MathErrorVO? = null,
                        pageFromWrongList: Boolean = false): OralQueryDetailFragment {
            return OralQueryDetailFragment().also {
                it.arguments = Bundle().also {
                    it.putString(argQueryDetailPageData, queryDetailPageData.writeJson())
                    it.putString(argOralQueryError, error?.writeJson())
                    it.putBoolean(argPageFromWrongList, pageFromWrongList)
                }
            }
        }
    }
}
