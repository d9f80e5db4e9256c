/*
 * Shows a cancelable dialog with a swipeable pager of query detail pages, opened through the two
 * companion methods that serialize the page list (and optionally math errors) to JSON in the
 * arguments bundle. onViewCreated reads those arguments, filters the pages, builds the pager and
 * starts a bitmap load whose result is cropped and saved per page item. The pager listener keeps
 * selectedPage in step with the visible page to log swipe direction and refresh the page label.
 * EventBus registration spans onCreateView to onDestroyView, and any ShowEvent received in that
 * window closes the dialog.
 */
package com.vallenix.android.leo.fragment.dialog

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.constant.PageFrom
import com.vallenix.android.leo.data.MathErrorVO
import com.vallenix.android.leo.data.OralEvaluateItem
import com.vallenix.android.leo.data.OralEvaluateResultVO
import com.vallenix.android.leo.datasource.ClipImageDataSource
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.event.ShowEvent
import com.vallenix.android.leo.fragment.MathErrorQueryBuilder
import com.vallenix.android.leo.fragment.OralQueryDetailFragment
import com.vallenix.android.leo.fragment.QueryDetailFragment
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.solarcommon.ui.FbViewPager as LeoViewPager
import com.vallenix.android.leo.utils.ListUtils
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.leo.utils.OralQueryCache
import com.vallenix.android.leo.utils.SolarQuestionCache
import com.vallenix.android.solarcommon.delegate.ContextDelegate
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OralQueryDetailDialogFragment : BaseDialogFragment() {

    @BindView(R.id.page_index)
    lateinit var pageIndex: TextView
    @BindView(R.id.view_pager)
    lateinit var viewPager: LeoViewPager

    private var currentIndex = 0
    /**
     * Replaced in onViewCreated by the parsed and filtered arguments; pageCount, the adapter and
     * the logging all read this list.
     */
    private var queryItems: List<QueryDetailPageData> = mutableListOf()
    /**
     * Parsed lazily on first adapter use; openWithEvaluateResult writes no error key, so orEmpty
     * hands listFromJson an empty string in that path.
     */
    private val mathErrorList: List<MathErrorVO>? by lazy {
        val errorItems = arguments?.getString(KEY_ERROR_ITEMS).orEmpty()
        JsonUtils.listFromJson(errorItems, object : TypeToken<List<MathErrorVO>>() {})
    }
    private var bitmapUrl = ""
    private var fromDemo = false

    private var frogPage = "checkResultWindows"
    private var frogProxy: FrogProxy = FrogProxy.createFrogProxy()

    /**
     * Last page seen by the change listener, compared with the new current item to tell forward
     * from backward swipes.
     */
    private var selectedPage = 0

    override fun createDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(fbActivity, R.style.Theme_Dialog).apply {
            setCancelable(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(fbActivity).inflate(R.layout.dialog_oral_query_detail, null)
        ButterKnife.bind(this, view)
        // Must be balanced by the unregister in onDestroyView; registering here keeps the
        // subscription tied to the view's lifetime.
        EventBus.getDefault().register(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog!!.window
        DeviceUtils.makeWindowStatusBarTransparent(window)
        DeviceUtils.applyDialogStatusBarStyle(dialog, view, true)

        // 重置Cache中feedback的style
        SolarQuestionCache.resetFeedbackStyles()

        //清楚口算缓存
        OralQueryCache.clearItemKeys()

        //demo
        fromDemo = arguments?.getBoolean(KEY_FROM_DEMO) ?: false
        //获取图片url，用于保存图片
        bitmapUrl = arguments?.getString(KEY_BITMAP) ?: ""

        // 获取当前页
        currentIndex = arguments?.getInt(KEY_INDEX) ?: 0
        // indexOfFirst in openWithEvaluateResult yields -1 when the tapped item is not in the
        // list, so -1 becomes page 0 here.
        if (currentIndex < 0) {
            currentIndex = 0
        }

        try {
            val items = arguments?.getString(KEY_QUERY_ITEMS).orEmpty()
            // Any parse failure lands in the catch below and closes the dialog instead of showing
            // an empty pager.
            queryItems = JsonUtils.listFromJson(items, object : TypeToken<List<QueryDetailPageData>>() {}) ?: ArrayList()
            // Filtering happens before the emptiness check, so a list whose items are all filtered
            // out also dismisses.
            removeInvalidQueryItems()
            if (queryItems.isNotEmpty()) {
                setupViewPager()

                //加载bitmap
                loadBitmap()
            } else {
                dismiss()
            }
        } catch (e: Exception) {
            dismiss()
        }

        // Runs even after a dismiss; getOrNull makes an empty or short list log nothing.
        queryItems.getOrNull(currentIndex)?.let { logAnalysisDisplay(it.queryId) }

    }

    private fun loadBitmap() {
        val target = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // Every remaining page, search pages included, is passed in list order; the
                // non-null assertion requires each one to carry an evaluateItem.
                val contentItems = queryItems.map { it.evaluateItem!! }
                ClipImageDataSource.cropAndSave(contentItems, resource, bitmapUrl)
            }

        }
        // Demo dialogs crop the bundled sample image and skip the disk cache; others load the URL
        // read from the arguments.
        if (fromDemo) {
            //demo fetch res
            val requestBuilder = Glide.with(context!!)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(R.mipmap.img_query_sample)

            requestBuilder.into(target)


        } else {
            val requestBuilder = Glide.with(context!!)
                .asBitmap()
                .load(bitmapUrl)

            requestBuilder.into(target)
        }
    }

    private fun removeInvalidQueryItems() {
        // Reassigns the list rather than editing it, so pageCount reflects the filtered size from
        // here on.
        queryItems = ListUtils.filterValid(queryItems)
    }

    private fun logAnalysisDisplay(queryId: String?) {
        FrogLogBuilder.newInstance()
            .addExtra("AnalysisId", queryId)
            .logUrl("/event/PhotoCheckResult/AnalysisDisplay")
    }

    private fun setupViewPager() {
        viewPager.apply {
            // Keeps up to two pages on each side of the current one alive, so nearby fragments are
            // not rebuilt on each swipe.
            offscreenPageLimit = 2
            adapter = OralQueryDetailPagerAdapter(childFragmentManager)

            // Padding equal to the page margin with clipping off lets the edges of neighbouring
            // pages show beside the current one.
            clipToPadding = false
            val pageMargin = ToastUtils.dpToPx(16)
            this.pageMargin = pageMargin
            setPadding(pageMargin, 0, pageMargin, 0)

            // 设置当前页
            currentItem = if (currentIndex < pageCount) {
                currentIndex
            } else {
                0
            }

            // Added after currentItem is set, so the initial page selection produces no next or
            // last question log.
            addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    //上一页，下一页点击打点
                    if (selectedPage < viewPager.currentItem) {
                        frogProxy.logClick(frogPage, "nextQuestion")
                    } else if (selectedPage > viewPager.currentItem) {
                        frogProxy.logClick(frogPage, "lastQuestion")
                    }
                    // Updated before the label and slide log so the next selection compares
                    // against this page.
                    selectedPage = viewPager.currentItem

                    updatePageIndex()

                    logResultPageSlide()
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })

            // Seeds the comparison baseline with the opening page so the first swipe logs the
            // right direction.
            selectedPage = currentItem

            updatePageIndex()
        }
    }

    /**
     * 此打点只针对结果内容页
     */
    private fun logResultPageSlide() {
        // Only content pages of TYPE_ORAL send the slide event; search pages are silent.
        queryItems.getOrNull(viewPager.currentItem)?.let { itemData ->
            if (itemData.type == QueryDetailPageData.TYPE_ORAL) {
                frogProxy.extra("queryId", itemData.queryId).logClick("checkResultPage", "slide")
            }
        }
    }


    private fun updatePageIndex() {
        if (pageCount > 0) {
            pageIndex.visibility = View.VISIBLE
            // Label uses a one-based position: current item 0 of 3 pages formats with 1 and 3.
            pageIndex.text = ResourceUtils.getString(
                R.string.page_index_format,
                viewPager.currentItem + 1,
                pageCount
            )
        } else {
            pageIndex.visibility = View.GONE
        }
    }

    /**
     * Derived from queryItems each time, so it always matches the current filtered list.
     */
    private val pageCount: Int
        get() = queryItems.size

    inner class OralQueryDetailPagerAdapter(manager: FragmentManager) :
        FragmentPagerAdapter(manager) {
        override fun getCount(): Int {
            return pageCount
        }

        override fun getItemPosition(item: Any): Int {
            // Reporting every page as changed makes the pager discard and rebuild its pages
            // whenever the adapter is notified.
            return PagerAdapter.POSITION_NONE
        }

        override fun getItem(position: Int): Fragment {
            val itemData = queryItems[position]
            return if (itemData.type == QueryDetailPageData.TYPE_ORAL) {
                // The error list is indexed by the same position as queryItems, so both lists are
                // read in the same order; a null entry or absent list falls back to the plain
                // page.
                val mathErrorItem = mathErrorList?.get(position)
                if (mathErrorItem == null) {
                    OralQueryDetailFragment.newInstance(itemData)
                } else {
                    OralQueryDetailFragment.newInstance(itemData, mathErrorItem,
                        true
                    )
                }
            } else {
                // Any type other than TYPE_ORAL, such as search pages, gets the generic detail
                // fragment.
                QueryDetailFragment.newInstance(itemData)
            }
        }
    }

    private fun showGuideIfNeeded() {
        if (!fromDemo) {
            val prefStore = PrefStore.getInstance()
            // Shown at most once because the flag is saved right after, and only when there is
            // more than one page to swipe to.
            if (!prefStore.isQueryDetailSlideGuideShow && pageCount > 1) {
            val bundle = Bundle()
            bundle.putString(
                "desc",
                ResourceUtils.getString(R.string.scroll_to_view_other_answer)
            )
            bundle.putString("frog_page", "checkResultWindows")
            contextDelegate.showDialog(QueryDetailSlideGuideDialog::class.java, bundle)
            frogProxy.logEvent(frogPage, "guidance")
            val pref = PrefStore.getInstance()
            pref.isQueryDetailSlideGuideShow = true
            }
        }
    }

    /**
     * Called on every resume, so the display event repeats for non-demo dialogs while the guide
     * check stops after the flag is set.
     */
    override fun onResume() {
        super.onResume()
        if (!fromDemo) {
            frogProxy.logEvent(frogPage, "display")
        }
        showGuideIfNeeded()
    }

    /**
     * Dismisses on any ShowEvent, whatever its content, as long as the view is alive and
     * subscribed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDetailDeleteClick(event: ShowEvent) {
        dismiss()
    }


    companion object {
        private const val KEY_QUERY_ITEMS = "query_items"
        private const val KEY_ERROR_ITEMS = "error_items"
        private const val KEY_BITMAP = "bitmap_url"
        private const val KEY_INDEX = "index"
        private const val KEY_FROM_DEMO = "is_from_demo"

        /**
         * Opens a non-demo dialog from prebuilt query details and their math errors; no bitmap URL
         * is written, so bitmapUrl keeps its empty default.
         */
        fun openWithItems(
            contextDelegate: ContextDelegate,
            itemData: MathErrorQueryBuilder,
            index: Int,
        ) {
            val bundle = Bundle()
            bundle.putString(KEY_QUERY_ITEMS, JsonUtils.toJsonList(itemData.buildQueryDetails(), object : TypeToken<List<QueryDetailPageData>>() {}))
            bundle.putString(KEY_ERROR_ITEMS, JsonUtils.toJsonList(itemData.mathErrors, object : TypeToken<List<MathErrorVO>>() {}))
            bundle.putInt(KEY_INDEX, index)
            bundle.putBoolean(KEY_FROM_DEMO, false)
            contextDelegate.showDialog(
                OralQueryDetailDialogFragment::class.java,
                bundle
            )
        }

        fun openWithEvaluateResult(
            contextDelegate: ContextDelegate,
            oralEvaluateResultVO: OralEvaluateResultVO,
            item: OralEvaluateItem,
            imageUrl: String,
            pageFrom: PageFrom
        ) {
            //对内容页和搜题列表拼接
            val contentItems = oralEvaluateResultVO.items.filter { it.type != OralEvaluateItem.TYPE_PASS }
            val searchItems = oralEvaluateResultVO.searchItems

            // Both guide sources count as demo, which switches the bitmap to the bundled sample
            // and suppresses display and guide logging.
            val fromDemo = (pageFrom == PageFrom.FAKE_CAMERA) || (pageFrom == PageFrom.ORAL_DETAIL_GUIDE)

            val items = (contentItems + searchItems).mapIndexed { index, oralEvaluateItem ->
                QueryDetailPageData().apply {
                    this.imageUrl = imageUrl
                    this.evaluateItem = oralEvaluateItem
                    this.queryId = oralEvaluateResultVO.queryId
                    // Content pages get negative indexes and search pages count from zero: with 3
                    // content and 2 search items the values are -3, -2, -1, 0, 1.
                    this.pageIndex = index - contentItems.size
                    this.imageId = oralEvaluateResultVO.imageId
                    this.isFromGuide = fromDemo

                    // 页面来源
                    this.frogPage = when (pageFrom) {
                        PageFrom.QUERY_RESULT_ANALYSIS -> "checkResultWindows"
                        PageFrom.FAKE_CAMERA -> "termCheckGuidanceResultDetailWindows"
                        PageFrom.ORAL_DETAIL_GUIDE -> "checkGuidanceResultDetailWindows"
                        else -> null
                    }

                    // The first contentItems.size entries are content pages and the rest are
                    // search pages, matching the concatenation order.
                    this.type = if (index < contentItems.size) {
                        QueryDetailPageData.TYPE_ORAL
                    } else {
                        QueryDetailPageData.TYPE_SEARCH
                    }
                }
            }

            // Found by equality against the wrapped items; -1 when absent, which onViewCreated
            // clamps to 0.
            val tempIndex = items.indexOfFirst { it.evaluateItem == item }

            val bundle = Bundle()
            bundle.putString(KEY_QUERY_ITEMS, JsonUtils.toJsonList(items, object : TypeToken<List<QueryDetailPageData>>() {}))
            bundle.putInt(KEY_INDEX, tempIndex)
            bundle.putString(KEY_BITMAP, imageUrl)
            bundle.putBoolean(KEY_FROM_DEMO, fromDemo)
            contextDelegate.showDialog(
                OralQueryDetailDialogFragment::class.java,
                bundle
            )
        }
    }

}
