/*
 * Shows the quiz home screen: a keypoint list with a banner header and footer, a daily challenge
 * entry with a pop-up bubble, and state, loading and login dialogs, all driven by
 * QuizHomePresenter. Taps on a keypoint or on the daily challenge pass through requireLogin and
 * then reach the presenter, which answers through the view methods here. showQuizDetail opens
 * QuizDetailActivity for a result, and handleQuizResult then reloads the keypoints and passes the
 * star count back. A shared Handler and AnimatorSet time the bubble's show and hide, and both are
 * cleared in onDestroyView.
 */
package com.vallenix.android.leo.quiz.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.vallenix.android.leo.LeoApplication
import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.datasource.ModelDataSource
import com.vallenix.android.leo.fragment.dialog.RateDialogFragment
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.login.LoginManager
import com.vallenix.android.leo.login.LoginSuccessAction
import com.vallenix.android.leo.mvp.BaseModel
import com.vallenix.android.leo.mvp.MVPBaseFragment
import com.vallenix.android.leo.quiz.detail.QuizDetailActivity
import com.vallenix.android.leo.quiz.home.adapter.KeypointDividerDecoration
import com.vallenix.android.leo.quiz.home.adapter.QuizHomeAdapter
import com.vallenix.android.leo.quiz.model.KeypointSecondaryItem
import com.vallenix.android.leo.quiz.model.KeypointTertiaryItem
import com.vallenix.android.leo.quiz.model.QuizDetailVO
import com.vallenix.android.leo.ui.MyLottieView
import com.vallenix.android.leo.ui.StateView
import com.vallenix.android.leo.user.UserHelper as UserManager
import com.vallenix.android.solar.common.base.BaseActivity
import com.vallenix.android.solar.common.cache.AppDataSource
import com.vallenix.android.solar.common.ui.dialog.LoadingDialog
import com.vallenix.android.solarcommon.DeviceConfig
import com.odaclass.mathcheck.R

class QuizHomeFragment : MVPBaseFragment<QuizHomeContract.QuizHomeView, BaseModel, QuizHomePresenter>(), QuizHomeContract.QuizHomeView {

    companion object {
        /**
         * Tags the QuizDetailActivity launch, so onActivityResult can tell its result apart from
         * results that belong to super.
         */
        private const val requestCode = 1000
    }

    private lateinit var keypointsAdapter: QuizHomeAdapter
    private var layoutManager: LinearLayoutManager? = null
    private var dailyChallengeView: View? = null
    /**
     * Created only when the primary prompt is due. Null otherwise, so the bubble posts become
     * no-ops.
     */
    private var handler: Handler? = null
    /**
     * Holds whichever bubble animation ran last, so the next show or hide can cancel it first.
     */
    private var animatorSet: AnimatorSet? = null

    override fun innerCreateView(inflater: LayoutInflater, container: ViewGroup, bundle: Bundle?): View {
        val view = inflater.inflate(getLayoutId(), container, false)
        return view
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The adapter callback gives a keypoint id and a challenge flag. Questions load only after
        // the login flow reports success.
        keypointsAdapter = QuizHomeAdapter { id, isChallenge ->
            requireLogin {
                mPresenter.loadQuizQuestionInfo(id, isChallenge)
            }
        }
        // This header shifts adapter positions, which showKeypointsAtIndex accounts for through
        // getHeaderCount.
        keypointsAdapter.addHeaderLayout(R.layout.quiz_home_banner_item)
        keypointsAdapter.addFooterLayout(R.layout.quiz_home_footer_item)
        layoutManager = LinearLayoutManager(context)
        layoutManager?.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.keyPointListView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.keyPointListView).addItemDecoration(KeypointDividerDecoration(this@QuizHomeFragment.context))
        requireView().findViewById<RecyclerView>(R.id.keyPointListView).adapter = keypointsAdapter
        mPresenter.loadKeypoints()
        initDailyChallenge()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the animator and dropping the pending posts keeps showBubble and hideBubble
        // from calling requireView() after the view is gone, where it would throw.
        dismissLoadingDialog()
        animatorSet?.cancel()
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onVisible() {
        super.onVisible()
        // Reloads on every visibility change, so progress made elsewhere shows up when the tab
        // returns.
        if (!isDetached) mPresenter?.loadKeypoints()
        FrogLogBuilder.newInstance().logUrl("/event/QuizDisplay")
    }

    override fun showLoading() {
        requireView().findViewById<StateView>(R.id.stateView).refreshStateView(StateData().setState(StateData.StateViewState.loading))
        requireView().findViewById<StateView>(R.id.stateView).setVisibility(View.VISIBLE)
    }

    /**
     * A tap on the retry button reloads keypoints. Which state is shown (failed or no network)
     * depends on current connectivity.
     */
    override fun showErrorState() {
        if (DeviceConfig.getInstance().isConnected) {
            requireView().findViewById<StateView>(R.id.stateView).refreshStateView(StateData().setState(StateData.StateViewState.failed))
        } else {
            requireView().findViewById<StateView>(R.id.stateView).refreshStateView(StateData().setState(StateData.StateViewState.noNetwork))
        }
        requireView().findViewById<StateView>(R.id.stateView).getStateBtn().setOnClickListener {
            mPresenter.loadKeypoints()
        }
        requireView().findViewById<StateView>(R.id.stateView).setVisibility(View.VISIBLE)
    }

    override fun hideStateView() {
        requireView().findViewById<StateView>(R.id.stateView).setVisibility(View.GONE)
    }

    override fun showKeypoints(keypointList: List<KeypointSecondaryItem>) {
        keypointsAdapter.setKeypoints(keypointList)
        keypointsAdapter.notifyDataSetChanged()
    }

    override fun showKeypointsAtIndex(keypointList: List<KeypointSecondaryItem>, index: Int) {
        keypointsAdapter.setKeypoints(keypointList)
        keypointsAdapter.notifyDataSetChanged()
        // SNAP_TO_START lines the target row up with the top of the list instead of scrolling only
        // until it is visible.
        layoutManager?.startSmoothScroll(object : LinearSmoothScroller(activity) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }.apply {
            // Keypoint indexes count from the first data row. For example, if getHeaderCount()
            // returns 1, index 3 scrolls to adapter position 4.
            targetPosition = index + keypointsAdapter.getHeaderCount()
        })
        val layout = requireView().findViewById<FrameLayout>(R.id.levelUnlockAnimContainerView)
        layout.visibility = View.VISIBLE
        val view = requireView().findViewById<MyLottieView>(R.id.lottieView)
        // Stretches the Lottie view to the screen height stored in prefs, so the unlock animation
        // covers the screen.
        view.layoutParams.let { params ->
            params.height = AppDataSource.getInstance().prefs.screenHeight
        }
        view.setAnimation("lottie/quiz/level_unlock/data.json")
        view.setImageAssetsFolder("lottie/quiz/level_unlock/images")
        // Clears listeners left by earlier calls so that each play attaches exactly one end
        // listener.
        view.removeAllAnimatorListeners()
        view.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // The overlay container hides itself when the unlock animation ends.
                layout.visibility = View.GONE
            }
        })
        view.playAnimation()
    }

    override fun showKeypointsWithTertiary(keypointList: List<KeypointSecondaryItem>, keypointTertiaryItem: KeypointTertiaryItem) {
        keypointsAdapter.setKeypoints(keypointList)
        // Marks the given tertiary item as selected before the redraw.
        keypointsAdapter.setSelectedId(keypointTertiaryItem.id)
        keypointsAdapter.notifyDataSetChanged()
    }

    override fun showQuizDetail(quizDetailVO: QuizDetailVO) {
        startActivityForResult(
            Intent(activity, QuizDetailActivity::class.java).apply {
                // The detail object is not put into the Intent itself; the result of
                // ModelDataSource.put travels as the "uri" extra.
                putExtra("uri", ModelDataSource.put(quizDetailVO))
            },
            QuizHomeFragment.requestCode
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == QuizHomeFragment.requestCode) {
            // Results with this request code are handled only on RESULT_OK. Cancelled ones are
            // dropped and never reach super.
            if (resultCode == Activity.RESULT_OK) {
                handleQuizResult(data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Returns null because the presenter is given no model from this fragment.
     */
    override fun getModel(): BaseModel? {
        return null
    }

    private fun getLayoutId(): Int {
        return R.layout.fragment_quiz_home
    }

    /**
     * Requires the host activity to be a BaseActivity, since the cast throws otherwise. The same
     * holds for the other dialog methods.
     */
    override fun showLoadingDialog() {
        (activity as BaseActivity).contextDelegate.showDialog(LoadingDialog::class.java)
    }

    override fun dismissLoadingDialog() {
        (activity as BaseActivity).contextDelegate.dismissDialog(LoadingDialog::class.java)
    }

    override fun showLoginDialog() {
        (activity as BaseActivity).contextDelegate.showDialog(RateDialogFragment::class.java, RateDialogFragment.createArguments("from_quiz_home"))
    }

    private fun handleQuizResult(data: Intent?) {
        // On a completed daily challenge, the "new" icon is hidden and the primary prompt time is
        // recorded, which feeds isPrimaryPromptDue later.
        if (data?.getBooleanExtra("is_daily_change_completed", false) == true) {
            dailyChallengeView?.let { ViewCompat.setNestedScrollingEnabled(it, false) }
            requireView().findViewById<ImageView>(R.id.dailyChallengeNewIcon).visibility = View.GONE
            mPresenter.recordPrimaryPromptTime()
        }
        mPresenter.loadKeypoints()
        // Falls back to 0 stars when no Intent came back or the extra is missing.
        val starNumber = data?.getIntExtra("star_result_of_quiz", 0) ?: 0
        mPresenter.checkUnlockHint(starNumber)
    }

    private fun initDailyChallenge() {
        // Plays an animated resource image through a Fresco controller with autoplay on.
        requireView().findViewById<SimpleDraweeView>(R.id.dailyChallengeAnimView).controller = Fresco.newDraweeControllerBuilder()
            .setUri("res://${LeoApplication.getInstance().packageName}/2131689491")
            .setAutoPlayAnimations(true)
            .build()
        // The icon's visibility is read here, before recordSecondaryPromptTime at the end of this
        // method, so the check sees the previous recorded time.
        requireView().findViewById<ImageView>(R.id.dailyChallengeNewIcon).visibility = if (mPresenter.isSecondaryPromptDue()) View.VISIBLE else View.GONE
        requireView().findViewById<RelativeLayout>(R.id.dailyChallengeContainer).setOnClickListener {
            requireLogin {
                mPresenter.loadQuizDetail()
            }
        }

        // The bubble is scheduled only when the presenter reports the primary prompt as due.
        if (mPresenter.isPrimaryPromptDue()) {
            if (handler == null) {
                // Handler() binds to the calling thread's looper, which is the main thread in
                // onViewCreated, so bubble work runs on the UI thread.
                handler = Handler()
            }
            // Show the bubble only once the container has been laid out
            requireView().findViewById<RelativeLayout>(R.id.dailyChallengeContainer).let { view ->
                if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
                    // With the container already laid out, the bubble appears 167 ms later.
                    // Otherwise the layout listener below waits for the first layout pass.
                    handler?.postDelayed({
                        showBubble()
                    }, 167)
                } else {
                    view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            // Removing itself first keeps the listener one-shot, so later layouts
                            // do not schedule more bubbles.
                            v.removeOnLayoutChangeListener(this)
                            handler?.postDelayed({
                                showBubble()
                            }, 167)
                        }
                    })
                }
            }
        }
        mPresenter.recordSecondaryPromptTime()
    }

    /**
     * Pops the bubble in by scaling and fading from 0 to 1 over 125 ms, holds it, then hides it.
     * Counted from scheduling, that is 167 + 125 + 4750 + 125 = 5167 ms until the bubble is gone.
     */
    private fun showBubble() {
        // cancel() on a running set still calls its end listeners, so a previous show's listener
        // can post its hide before removeAllListeners detaches it.
        animatorSet?.cancel()
        animatorSet?.removeAllListeners()
        animatorSet = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.dailyChallengeBubble), View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.dailyChallengeBubble), View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.dailyChallengeBubble), View.SCALE_Y, 0f, 1f)
            )
            duration = 125
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    // Hide the bubble again after it has been shown for a while
                    handler?.postDelayed({
                        hideBubble()
                    }, 4750)
                }
            })
            // The bubble is made visible just before start, so the scale and alpha run from 0 can
            // be seen.
            requireView().findViewById<ImageView>(R.id.dailyChallengeBubble).visibility = View.VISIBLE
            start()
        }
    }

    /**
     * Fades the bubble out over 125 ms and sets it to GONE when the fade ends, so it stops taking
     * layout space and touches.
     */
    private fun hideBubble() {
        animatorSet?.cancel()
        animatorSet?.removeAllListeners()
        animatorSet = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.dailyChallengeBubble), View.ALPHA, 1f, 0f)
            )
            duration = 125
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    requireView().findViewById<ImageView>(R.id.dailyChallengeBubble).visibility = View.GONE
                }
            })
        }.also {
            it.start()
        }
    }

    /**
     * The action runs only from the login success callback, and nothing happens when the fragment
     * has no activity.
     */
    private fun requireLogin(action: () -> Unit) {
        activity?.let { activity ->
            val hasAvatarId = UserManager.getInstance().hasAvatarId()
            LoginManager.newBuilder(activity)
                .setLoginListener(object : LoginSuccessAction {
                    override fun doOnSuccess(context: Context?) {
                        if (!hasAvatarId) mPresenter.loadKeypoints()
                        action()
                    }
                })
                .putArg("origin", "quiz")
                .show()
        }
    }
}
