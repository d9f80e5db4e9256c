/*
 * Shows the detail page for one evaluated item of a query result: a clipped image of the item, up
 * to three candidate questions as tabs rendered into one HTML view, and actions for sharing,
 * adding to or removing from the wrong book, and reporting errors. Page data arrives as JSON in
 * the arguments written by newInstance. afterViewsInflate parses it, loads the clipped image with
 * Glide, and fills questions from SolarQuestionCache or a protobuf request keyed by the question
 * tokens. Tab selection lives in the tabs' isSelected flags, and getSelectedTabIndex maps it back
 * to an index into questions for the per-question actions. EventBus events and broadcasts are
 * filtered by this fragment's hashCode, so only the instance that started a flow reacts to its
 * replies.
 */
package com.vallenix.android.leo.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.airbnb.lottie.LottieDrawable
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.vallenix.android.json.JsonMapper
import com.vallenix.android.leo.activity.FeedbackDescActivity
import com.vallenix.android.leo.data.FeedbackData
import com.vallenix.android.leo.data.RectangleVO
import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.data.multiquery.SolarQuestionVO
import com.vallenix.android.leo.data.proto.QueryQuestions
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.datasource.ClipImageDataSource
import com.vallenix.android.leo.event.BackEvent
import com.vallenix.android.leo.event.CodeDataEvent
import com.vallenix.android.leo.event.DataEvent
import com.vallenix.android.leo.event.DismissEvent
import com.vallenix.android.leo.event.ErrorReportEvent
import com.vallenix.android.leo.event.OptionsEvent
import com.vallenix.android.leo.event.ShowEvent
import com.vallenix.android.leo.fragment.base.LeoBaseFragment
import com.vallenix.android.leo.fragment.dialog.ButtonStyleDialogFragment
import com.vallenix.android.leo.fragment.dialog.LoginTipAlertDialog
import com.vallenix.android.leo.fragment.dialog.OralQueryDetailShareDialog
import com.vallenix.android.leo.fragment.dialog.QueryDetailPageData
import com.vallenix.android.leo.fragment.dialog.ReportSuccessDialog
import com.vallenix.android.leo.extension.runOnUIThread
import com.vallenix.android.leo.extension.runOnUIThreadDelayed
import com.vallenix.android.leo.login.LoginManager
import com.vallenix.android.leo.login.LoginSuccessEventPoster
import com.vallenix.android.leo.logic.FeedbackLogic
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.query.QuerySectionHtmlView
import com.vallenix.android.leo.ui.MyLottieView
import com.vallenix.android.leo.ui.StateView
import com.vallenix.android.leo.user.UserHelper as UserManager
import com.vallenix.android.leo.utils.SolarQuestionCache
import com.vallenix.android.solar.common.data.IdName
import com.vallenix.android.solar.common.ui.dialog.ShareImageDialog
import com.vallenix.android.solar.common.util.router.JumpUtils
import com.vallenix.android.solarcommon.DeviceConfig
import com.vallenix.android.solarcommon.broadcast.BroadcastManager
import com.vallenix.android.solarcommon.util.CollectionUtils
import com.vallenix.android.solarcommon.util.StringUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.google.gson.reflect.TypeToken
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment for one evaluated item; build it through Factory.newInstance so that initData finds its
 * arguments.
 */
class QueryDetailFragment : LeoBaseFragment() {

    @BindView(R.id.share)
    lateinit var share: View

    @BindView(R.id.container_wrong_book)
    lateinit var wrongBookBtn: View


    @BindView(R.id.wrong_book_bubble)
    lateinit var wrongBookBubble: MyLottieView

    @BindView(R.id.close)
    lateinit var close: ImageView

    @BindView(R.id.image)
    lateinit var imageView: ImageView

    @BindView(R.id.content_container)
    lateinit var contentContainer: FrameLayout

    @BindView(R.id.state_view)
    lateinit var stateView: StateView

    @BindView(R.id.tab_container)
    lateinit var tabContainer: View

    @BindView(R.id.tab1)
    lateinit var tab1: FrameLayout

    @BindView(R.id.tab2)
    lateinit var tab2: FrameLayout

    @BindView(R.id.tab3)
    lateinit var tab3: FrameLayout

    @BindView(R.id.image_wrong_book_flag)
    lateinit var imageFlag: ImageView

    @BindView(R.id.text_wrong_book_flag)
    lateinit var textFlag: TextView

    @BindView(R.id.text_title)
    lateinit var title: TextView

    /**
     * Lazy so the list is built only after ButterKnife has bound the tabs; its order gives the
     * index used in questions and referenceNames.
     */
    private val tabList: List<FrameLayout> by lazy {
        listOf(tab1, tab2, tab3)
    }

    /**
     * Taken from QuerySectionHtmlView.getInstance keyed by this fragment's hashCode; detached and
     * cached in onDestroyView and recreated by renderQuestion if it is missing.
     */
    private var htmlView: QuerySectionHtmlView? = null

    /**
     * Filled once from evaluateItem in initData; joined with "," for the request and with "" for
     * the cache key.
     */
    private val questionTokens = ArrayList<String>()

    /**
     * Same order as tabList, so questions[i] belongs to tab i; emptied by showLoading and
     * showLoadError.
     */
    val questions = ArrayList<SolarQuestionVO>()

    private var imageUrl: String = ""

    /**
     * Clip rectangle of the item in the query image; while it is null, loadImage does nothing.
     */
    private var position: RectangleVO? = null

    private var queryId: String = ""
    /**
     * -1 turns off page logging; otherwise it is logged one-based, so pageIndex 0 is sent as
     * pageId 1.
     */
    private var pageIndex: Int = -1

    /**
     * Default page name for logging, replaced by data.frogPage in initData.
     */
    private var frogPage: String = "checkResultWindows"

    /**
     * Indexed by the selected tab: tab1 logs "referenceOne", tab3 logs "referenceThree".
     */
    private val referenceNames = listOf("referenceOne", "referenceTwo", "referenceThree")

    /**
     * Read and reset in onResume; sharePoints of -1 means there is no share result to announce.
     */
    private var shareResultPending = false
    private var sharePoints = 0

    /**
     * Set by initData; renderQuestion and the feedback builders read it, so they must not run
     * before it.
     */
    lateinit var data: QueryDetailPageData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered this early so subscriptions work before the view exists; afterViewsInflate
        // registers again only if onDestroyView has unregistered.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A View that still has a parent cannot be added to another ViewGroup, so the shared HTML
        // view is detached before it is cached for reuse.
        contentContainer.removeView(htmlView)
        htmlView?.cache()
        // Unregistering here pairs with the registration in onCreate and afterViewsInflate.
        EventBus.getDefault().unregister(this)
    }

    override fun innerCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_query_detail, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSaveClipImageFinish(event: DismissEvent) {
        // Reloads the clipped image when a DismissEvent arrives; Glide caches nothing to disk
        // here, so the reload reads the current file.
        if (imageView != null && position != null) {
            loadImage()
        }
    }

    override fun afterViewsInflate() {
        super.afterViewsInflate()
        // The view can be destroyed and rebuilt without onCreate running again; the check
        // registers again in that case and never registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        try {
            // initData must come first because loadImage and loadQuestions read the fields it
            // sets; if it throws, the try skips all later setup steps.
            initData()
            stateView.setOnClickListener(null)
            setupCloseButton()
            setupActionButtons()
            // Tabs stay hidden until updateTabs knows how many questions there are.
            tabContainer.visibility = View.GONE
            loadImage()
            initHtmlView()
            loadQuestions()
        } catch (e: Exception) {
        }
    }

    private fun initData() {
        // Requires the bundle from newInstance and a non-null evaluateItem; either one missing
        // throws.
        val bundle = arguments!!
        data = JsonMapper.parseJsonObject(bundle.getString("query_detail_page_data"), QueryDetailPageData::class.java)
        questionTokens.addAll(data.evaluateItem!!.questionTokens)
        imageUrl = data.imageUrl
        position = data.evaluateItem!!.position
        queryId = data.queryId
        pageIndex = data.pageIndex
        frogPage = data.frogPage
    }

    private fun loadImage() {
        // The local copy lets the lambda and key use a non-null rectangle.
        val position = position ?: return
        // The clipped bitmap is stored in a file keyed by the image URL plus the rectangle, so
        // each item of the same image has its own file.
        val file = ClipImageDataSource.getFile(ClipImageDataSource.buildKey(imageUrl, position))
        val uri = Uri.fromFile(file)
        val target = object : SimpleTarget<Bitmap>() {
            // On failure a placeholder is shown and the tap-to-zoom listener is removed, so the
            // gallery never opens on a missing file.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                imageView.setImageResource(R.mipmap.leo_placeholder)
                imageView.setOnClickListener(null)
            }

            override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                imageView?.run {
                    setImageBitmap(resource)
                    // Tapping opens the gallery route with the local file URI, not the remote
                    // imageUrl.
                    setOnClickListener {
                        ARouter.getInstance()
                            .build("/eagle/simpleImageGallery")
                            .withString("url", uri.toString())
                            .navigation(this@QueryDetailFragment.context)
                    }
                }
            }
        }
        Glide.with(context!!)
            .asBitmap()
            .load(uri)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(target)
    }

    private fun updateTabs() {
        // Examples: 1 question hides the whole bar; 2 show tab1 and tab2 and make tab3 invisible;
        // 3 show all. INVISIBLE keeps each tab's place in the layout.
        tabContainer.visibility = if (questions.size >= 2) View.VISIBLE else View.GONE
        tab1.visibility = if (questions.size >= 2) View.VISIBLE else View.INVISIBLE
        tab2.visibility = if (questions.size >= 2) View.VISIBLE else View.INVISIBLE
        tab3.visibility = if (questions.size >= 3) View.VISIBLE else View.INVISIBLE
        // Sets tab1 directly rather than through selectTab, so the caller (showQuestions) does the
        // rendering.
        tab1.isSelected = true
        // Logs only while the page is on screen; onVisible logs the case where it becomes visible
        // later.
        if (isVisible && pageIndex != -1) {
            logger.extra("queryId", queryId).extra("pageId", pageIndex + 1).logEvent(frogPage, getReferenceName())
        }
    }

    /**
     * Holds no state, so one shared object serves every fragment; closing is left to whoever
     * receives ShowEvent.
     */
    private object CloseClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            EventBus.getDefault().post(ShowEvent())
        }
    }

    private fun setupCloseButton() {
        close.setOnClickListener(CloseClickListener)
    }

    private fun setupActionButtons() {
        share.setOnClickListener { onShareClicked() }
        wrongBookBtn.setOnClickListener {
            onWrongBookTapped()
        }
    }

    /**
     * Plays the guide animation once across launches: the preference is set before playing, and
     * after 3000 ms the bubble is stopped and hidden.
     */
    private fun showWrongBookGuide() {
        val preferences = prefStore
        if (!preferences.isSearchDetailWrongBookBubbleShowed()) {
            preferences.setSearchDetailWrongBookBubbleShowed(true)
            wrongBookBubble.apply {
                visibility = View.VISIBLE
                imageAssetsFolder = "lottie/search_detail_wrong_book_guide/images"
                setAnimation("lottie/search_detail_wrong_book_guide/data.json")
                repeatCount = LottieDrawable.INFINITE
                playAnimation()
            }
            Runnable {
                wrongBookBubble.cancelAnimation()
                wrongBookBubble.visibility = View.GONE
            }.runOnUIThreadDelayed(this, 3000L)
        } else {
            wrongBookBubble.visibility = View.GONE
        }
    }

    private fun getSelectedTabIndex(): Int {
        for (i in tabList.indices) {
            if (tabList[i].isSelected) return i
        }
        // -1 means no tab is selected, as after selectTab(null) while loading or after an error.
        return -1
    }

    private fun getReferenceName(): String {
        val index = getSelectedTabIndex()
        // Example: tab2 selected gives index 1 and "referenceTwo"; -1 gives "".
        return if (index in 0..referenceNames.lastIndex) {
            referenceNames[index]
        } else {
            ""
        }
    }

    private fun getCurrentQuestion(): SolarQuestionVO? {
        val index = getSelectedTabIndex()
        // getOrNull returns null for -1 and for a tab index past the loaded questions.
        return questions.getOrNull(index)
    }

    private fun getCurrentDiversionUrl(): String {
        return getCurrentQuestion()?.diversionUrl.orEmpty()
    }

    private fun getCurrentToken(): String {
        return getCurrentQuestion()?.token.orEmpty()
    }

    private fun onShareClicked() {
        val token = getCurrentToken()
        // A blank token means no question is loaded, so the tap does nothing and logs nothing.
        if (token.isNotBlank()) {
            logger.logClick(frogPage, "shareButton")
            val title = ViewUtils.getString(R.string.share_to)
            val bundle = Bundle().apply {
                putString("title", title)
                putString("token", token)
                putString("frog_page", frogPage)
            }
            mContextDelegate.showDialog(
                OralQueryDetailShareDialog::class.java,
                bundle,
            )?.setCloseListener(ShareDialogCallback())
        }
    }

    /**
     * Close listener for the share dialog; a cancel does nothing.
     */
    private class ShareDialogCallback : ShareImageDialog.CancelCallback {

        override fun onCancelClicked() {
        }
    }

    /**
     * True only for a user without an avatar id whose preferences still ask for the no-login tip.
     */
    private fun shouldShowLoginTip(): Boolean {
        val helper = UserManager.getInstance()
        if (!helper.hasAvatarId()) {
            val pref = prefStore
            if (pref.shouldShowNoLoginTip()) {
                return true
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Flag is cleared first, so one pending result is handled on one resume only.
        if (shareResultPending) {
            shareResultPending = false
            val showLoginTip = shouldShowLoginTip()
            if (showLoginTip) {
                mContextDelegate.showDialog(LoginTipAlertDialog::class.java)
            } else if (sharePoints != -1) {
                // Example: sharePoints 5 and user points 20 give a toast with 5 and points set to
                // 25; 0 gives the plain success toast.
                if (sharePoints > 0) {
                    ToastUtils.showToast(R.string.share_success_format, sharePoints)
                    val info = UserManager.getInstance().user
                    val newPoints = info.points + sharePoints
                    UserManager.getInstance().setPoints(newPoints)
                } else {
                    ToastUtils.showToast(R.string.share_success)
                }
                // Reset to -1 so a later resume does not repeat the toast; when the login tip is
                // shown, sharePoints is left as it was.
                sharePoints = -1
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Logs a view of the current tab each time the page becomes visible.
        if (pageIndex != -1) {
            logger.extra("queryId", queryId).extra("pageId", pageIndex + 1).logEvent(frogPage, getReferenceName())
        }
        // Posted to the UI thread so the bubble starts after the visibility change has been
        // handled.
        Runnable { showWrongBookGuide() }.runOnUIThread(this)
    }

    fun initHtmlView() {
        // Keyed by this fragment's hashCode, so each fragment gets its own view instance.
        htmlView = QuerySectionHtmlView.getInstance(this.hashCode())
        // Clears any earlier view so the container holds only this one.
        contentContainer.removeAllViews()
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        )
        contentContainer.addView(htmlView, layoutParams)
    }

    fun renderQuestion(index: Int) {
        // htmlView can be null after the view has been rebuilt; it is created again here.
        if (htmlView == null) {
            initHtmlView()
        }
        // An index past the loaded questions renders nothing.
        if (index < questions.size) {
            val question = questions[index]
            if (isVisible && question.isShowSolarGuide()) {
                logger.logEvent(frogPage, "solarDisplay")
            }
            // The HTML is asked for with the opposite of isFromGuide.
            htmlView!!.render(question.getQuestionHtml(!data.isFromGuide), question.token)
        }
    }

    /**
     * Selects the tab equal to view and deselects the others; null deselects all and renders
     * nothing, which leaves the flag in its not-added state.
     */
    fun selectTab(view: View?) {
        for (i in tabList.indices) {
            val tab = tabList[i]
            val selected = tab == view
            tab.isSelected = selected
            if (selected) {
                renderQuestion(i)
            }
        }
        refreshFlagView()
    }

    @OnClick(R.id.tab1, R.id.tab2, R.id.tab3)
    fun onTabClick(view: View) {
        // Tapping the tab already selected returns early: no render and no log.
        if (view.isSelected) {
            return
        }
        selectTab(view)
        if (pageIndex != -1) {
            logger.extra("queryId", queryId).extra("pageId", pageIndex + 1).logEvent(frogPage, getReferenceName())
        }
    }

    private fun refreshFlagView() {
        val question = getCurrentQuestion()
        // The icon shows whether the current question is in the error book; with no current
        // question it shows the add icon.
        if (question != null && question.isInErrorBook) {
            imageFlag.setImageResource(R.mipmap.icon_errorbook_added)
            textFlag.text = ViewUtils.getString(R.string.add_to_wrong_book)
        } else {
            imageFlag.setImageResource(R.mipmap.icon_errorbook_add)
            textFlag.text = ViewUtils.getString(R.string.add_to_wrong_book)
        }
        // Posted on every refresh, including tab changes and wrong-book changes.
        EventBus.getDefault().post(BackEvent())
    }

    private fun onWrongBookTapped() {
        val helper = UserManager.getInstance()
        // Only users with an avatar id can change the wrong book; others get a login prompt.
        if (helper.hasAvatarId()) {
            val question = getCurrentQuestion()
            // Toggles: a question already in the book is removed, any other one is added.
            if (question != null && question.isInErrorBook) {
                logger.logClick(frogPage, "removeErrorBook")
                removeFromWrongBook(getCurrentToken())
            } else {
                logger.logClick(frogPage, "errorBook")
                addToWrongBook(getCurrentToken())
            }
        } else {
            logger.logEvent(frogPage, "login")
            mContextDelegate.showDialog(LoginAndAddToWrongBookDialog::class.java)
        }
    }

    /**
     * Login prompt for the wrong-book action; its positive button opens login and dismisses with
     * state loss allowed, so it does not throw after the state has been saved.
     */
    class LoginAndAddToWrongBookDialog : ButtonStyleDialogFragment() {

        /**
         * Fixed page name, because this dialog cannot read the fragment's frogPage.
         */
        private val frogPage: String = "checkResultWindows"

        override fun getTitle(): CharSequence {
            return ViewUtils.getString(R.string.login_and_add_to_wrong_book)
        }

        override fun getPositiveText(): CharSequence {
            return ViewUtils.getString(R.string.confirm_login)
        }

        override fun onNegativeClicked() {
            super.onNegativeClicked()
            frogLogger.logClick(frogPage, "close")
        }

        override fun onPositiveClicked() {
            super.onPositiveClicked()
            frogLogger.logClick(frogPage, "login")
            activity?.let {
                LoginManager.newBuilder(it).show()
            }
            dismissAllowingStateLoss()
        }
    }

    private fun addToWrongBook(token: String) {
        val call = RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
            .addComplexToWrongBook(token, 0)
        call.enqueue(object : RequestCallback<Void?>(this, call) {

            override fun convertData(t: Void?): Void? {
                return t
            }

            override fun onSuccess(data: Void?) {
                super.onSuccess(data)
                ToastUtils.showToast(R.string.add_to_wrong_book_success)
                // The flag is set on the question matching the request's token, not the current
                // one, because the user may change tabs before the reply arrives.
                questions.firstOrNull { it.token == token }?.isInErrorBook = true
                refreshFlagView()
            }
        })
    }

    private fun removeFromWrongBook(token: String) {
        val call = RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
            .deleteComplexQuestion(token)
        call.enqueue(object : RequestCallback<Void?>(this, call) {

            override fun convertData(t: Void?): Void? {
                return t
            }

            override fun onSuccess(data: Void?) {
                super.onSuccess(data)
                ToastUtils.showToast(R.string.removed_from_wrong_book)
                // As in addToWrongBook, the token finds the right question even if the tab changed
                // while the request ran.
                questions.firstOrNull { it.token == token }?.isInErrorBook = false
                refreshFlagView()
            }
        })
    }

    private fun loadQuestions() {
        // showLoading clears questions first, so the list never holds stale entries next to new
        // ones.
        showLoading()
        val list: List<SolarQuestionVO>? = SolarQuestionCache.getDatas(getQuestionTokenKey())
        // A missing or empty cached list leads to a network fetch; showLoadError stores an empty
        // list, so a retry always fetches again.
        if (CollectionUtils.isEmpty(list)) {
            fetchQuestions()
        } else {
            questions.addAll(list!!)
            showQuestions()
        }
    }

    private fun fetchQuestions() {
        val call = RetrofitManager.getInstance().createProtobufService(LeoApiService::class.java)
            .getQueryQuestions(StringUtils.join(questionTokens, ",", false))
        call.enqueue(object : RequestCallback<QueryQuestions.QuestionList?>(this, call) {

            override fun convertData(questionList: QueryQuestions.QuestionList?): QueryQuestions.QuestionList? {
                // An empty question list becomes null, so onSuccess handles it like an error.
                return if (questionList == null || CollectionUtils.isEmpty(questionList.questionVOList)) {
                    null
                } else {
                    questionList
                }
            }

            override fun onSuccess(questionList: QueryQuestions.QuestionList?) {
                super.onSuccess(questionList)
                if (questionList == null) {
                    showLoadError()
                } else {
                    applyQuestionList(questionList)
                }
            }

            override fun onError(throwable: Throwable?) {
                super.onError(throwable)
                showLoadError()
            }
        })
    }

    private fun applyQuestionList(questionList: QueryQuestions.QuestionList) {
        // The list is cached under the token key and replaces questions only when it is non-empty.
        val list = SolarQuestionVO.fromQuestionList(questionList)
        stateView.visibility = View.GONE
        if (!CollectionUtils.isEmpty(list)) {
            SolarQuestionCache.putDatas(getQuestionTokenKey(), list!!)
            questions.clear()
            questions.addAll(list)
            showQuestions()
        }
    }

    fun showLoadError() {
        // Stores an empty list so the next loadQuestions does not use the failed result and
        // fetches again.
        SolarQuestionCache.putDatas(getQuestionTokenKey(), ArrayList())
        stateView.visibility = View.VISIBLE
        questions.clear()
        tabContainer.visibility = View.GONE
        selectTab(null)
        // Chooses the failed state when a network is available and the no-network state when it is
        // not.
        if (DeviceConfig.getInstance().isNetworkAvailable()) {
            stateView.refreshStateView(StateData().setState(StateData.StateViewState.failed))
        } else {
            stateView.refreshStateView(StateData().setState(StateData.StateViewState.noNetwork))
        }
        // The state button retries the whole load, starting from the loading state.
        stateView.stateBtn.setOnClickListener { loadQuestions() }
    }

    fun showLoading() {
        questions.clear()
        tabContainer.visibility = View.GONE
        selectTab(null)
        stateView.visibility = View.VISIBLE
        stateView.run {
            refreshStateView(StateData().setState(StateData.StateViewState.loading))
        }
    }

    /**
     * updateTabs must run before renderQuestion and refreshFlagView, because it selects tab1,
     * which the current-question lookups read.
     */
    private fun showQuestions() {
        stateView.visibility = View.GONE
        updateTabs()
        renderQuestion(0)
        refreshFlagView()
    }

    private fun getQuestionTokenKey(): String {
        // Tokens are joined with no separator, so ["ab","c"] gives the key "abc".
        return StringUtils.join(questionTokens, "", false)
    }

    /**
     * Subscribes to three broadcast actions; onBroadcast handles each one.
     */
    override fun onCreateBroadcastConfig(): BroadcastManager {
        return super.onCreateBroadcastConfig()
            .addCallback("eaglequestion.detail.feedback.pressed", this)
            .addCallback("eaglequestion.detail.show.image", this)
            .addCallback("eaglequestion_on_solar_guide_clicked", this)
    }

    override fun onBroadcast(intent: Intent?) {
        super.onBroadcast(intent)
        // Broadcasts without a component_hash read as 0, and only those carrying this fragment's
        // hashCode are handled.
        if (intent == null || intent.getIntExtra("component_hash", 0) != hashCode()) {
            return
        }
        when (intent.action) {
            "eaglequestion.detail.feedback.pressed" -> {
                logger.extra("queryId", queryId).logClick(frogPage, "reportButton")
                val activity = activity
                if (activity != null) {
                    // Feedback needs a login; after a successful login a QueryFeedbackEvent with
                    // this hashCode reaches onFeedbackClicked.
                    LoginManager.newBuilder(activity)
                        .setLoginListener(LoginSuccessEventPoster(QueryFeedbackEvent(hashCode())))
                        .show()
                }
            }
            "eaglequestion.detail.show.image" -> {
                if (intent.hasExtra("msg")) {
                    val url = intent.getStringExtra("msg")
                    ARouter.getInstance()
                        .build("/eagle/simpleImageGallery")
                        .withString("url", url)
                        .navigation(context)
                }
            }
            "eaglequestion_on_solar_guide_clicked" -> {
                // Opens the diversion link of the current question if it has one; the click is
                // logged either way.
                val diversionUrl = getCurrentDiversionUrl()
                if (diversionUrl.isNotBlank()) {
                    JumpUtils.jump(activity, diversionUrl)
                }
                logger.logClick(frogPage, "solar")
            }
        }
    }

    /**
     * Carries the hashCode of the fragment that asked for feedback; onFeedbackClicked compares it
     * to its own hashCode.
     */
    class QueryFeedbackEvent(key: Int) : DataEvent(key)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedbackClicked(event: QueryFeedbackEvent) {
        if (event.data == hashCode()) {
            // One report per question: once feedbackPressed is set, further taps do nothing.
            if (getCurrentQuestion()?.feedbackPressed == true) {
                return
            }
            QueryErrorReportDialogData.show(
                fbActivity,
                hashCode(), queryId, data.evaluateItem?.corrected ?: false
            )
        }
    }

    private fun refreshFeedbackState() {
        // The question's feedback style is updated first, then its new text and colour are sent to
        // the HTML view.
        getCurrentQuestion()?.pressFeedbackStyle()
        htmlView?.setFeedbackText(getCurrentQuestion()?.feedbackText)
        htmlView?.setFeedbackTextColor(getCurrentQuestion()?.feedbackColor)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onErrorReportOptionClick(event: ErrorReportEvent) {
        if (event.data != hashCode()) {
            return
        }
        // NOT_MY_QUESTION and ANALYSIS_WRONG open a second dialog for details; EMPTY_ANALYSIS and
        // CORRECTION_WRONG are sent at once with no secondary options.
        when (event.reportType) {
            ErrorReportType.NOT_MY_QUESTION -> {
                NotMyQuestionErrorReportDialogData.show(fbActivity, hashCode())
            }

            ErrorReportType.EMPTY_ANALYSIS, ErrorReportType.CORRECTION_WRONG -> {
                FeedbackLogic.getInstance()
                    .submit(
                        fbActivity,
                        buildFeedbackData(
                            data,
                            getCurrentToken(),
                            listOf(
                                event.reportType!!.idName
                            ),
                            null
                        ),
                        null,
                        object : FeedbackLogic.FeedbackCallback {
                            override fun onResult(success: Boolean) {
                                // Posted whether or not the submit succeeded; onReportSuccess
                                // handles it for this fragment only.
                                EventBus.getDefault().post(CodeDataEvent(this@QueryDetailFragment.hashCode()))
                            }

                        }
                    )
            }

            ErrorReportType.ANALYSIS_WRONG -> {
                WrongAnswerErrorReportDialogData.show(
                    fbActivity,
                    hashCode(),
                    "answerIsWrongWindows"
                )
            }

            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSecondaryErrorReportOptionClick(event: OptionsEvent) {
        if (event.data != hashCode()) {
            return
        }
        // For NOT_MY_QUESTION the built feedback goes as JSON to ReportSuccessDialog under the
        // same _key and is not submitted here; other primary options are submitted directly.
        if (event.primaryOption.id == ErrorReportType.NOT_MY_QUESTION.idName.id) {
            val feedbackData = buildFeedbackData(
                data,
                getCurrentToken(),
                listOf(
                    event.primaryOption
                ),
                event.secondaryOptions
            )
            val body = JsonMapper.toJson(feedbackData)
            val bundle = Bundle().apply {
                putString("content", body)
                putInt("_key", hashCode())
            }
            mContextDelegate.showDialog(ReportSuccessDialog::class.java, bundle)
        } else {
            FeedbackLogic.getInstance().submit(fbActivity,
                buildFeedbackData(
                    data,
                    getCurrentToken(),
                    listOf(
                        event.primaryOption
                    ),
                    event.secondaryOptions
                ),
                null,
                object : FeedbackLogic.FeedbackCallback {
                    override fun onResult(success: Boolean) {
                        EventBus.getDefault().post(CodeDataEvent(this@QueryDetailFragment.hashCode()))
                    }
                })
        }
    }

    private fun buildFeedbackData(
        data: QueryDetailPageData,
        token: String,
        primary: List<IdName>?,
        secondary: List<IdName>?
    ): FeedbackData {
        // extInfo is JSON shaped as {queryImageId, question: {position: {x, y, w, h}, token}};
        // position is empty when evaluateItem or its position is null.
        val feedbackData = FeedbackData().apply {
            fromType = FeedbackData.FROM_QUERY_RESULT
            extInfo = run {
                val map = HashMap<String, Any?>().apply {
                    put("queryImageId", data.imageId)
                    val posInfo = HashMap<String, Any?>().apply {
                        data.evaluateItem?.position?.run {
                            put("x", x)
                            put("y", y)
                            put("w", w)
                            put("h", h)
                        }
                    }
                    val questionInfo = HashMap<String, Any?>().apply {
                        put("position", posInfo)
                        put("token", token)
                    }
                    put("question", questionInfo)
                }
                JsonMapper.toJsonWithTypeToken(map, object : TypeToken<Map<String, Any?>>() {})
            }
            // Ids are summed: primary ids 3 and 4 give tag 7, and a null list gives 0; subtag uses
            // the secondary options the same way.
            tag = primary?.map { it.id }?.reduce { acc, i -> acc + i } ?: 0
            subtag = secondary?.map { it.id }?.reduce { acc, i -> acc + i } ?: 0
        }
        return feedbackData
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReportSuccess(event: CodeDataEvent) {
        if (event.data != hashCode()) {
            return
        }
        // Marks the current question as reported before showing the success message.
        refreshFeedbackState()
        val bundle = Bundle().apply {
            putString("msg", ViewUtils.getString(R.string.report_error_success))
            putString("frog_page", "checkReportSuccessToast")
        }
        mContextDelegate.showDialog(FeedbackDescActivity.FeedbackDescRouter::class.java, bundle)
        // The success message is dismissed after 2000 ms.
        Runnable {
            mContextDelegate.dismissDialog(FeedbackDescActivity.FeedbackDescRouter::class.java)
        }.runOnUIThreadDelayed(this, 2000L)
    }

    companion object Factory {

        fun newInstance(data: QueryDetailPageData): QueryDetailFragment {
            val bundle = Bundle()
            // Stored under the key initData reads, as JSON from writeJson.
            bundle.putString("query_detail_page_data", data.writeJson())
            val fragment = QueryDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
