/*
 * Slides a share panel up over the player. Receiver event -99 requests a pause when the state is 3
 * and slides the panel in. A tap on the cover root slides it out, resuming when allowed.
 * shareVisible turns true only when the slide-in ends, so taps during the 150 ms slide do nothing.
 * mShareContainer is filled by ButterKnife in onReceiverBind from the view onCreateCoverView
 * built, so both must run before showShare.
 */
package com.vallenix.android.leo.player.cover

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.vallenix.android.solar.common.ui.dialog.ShareDialog
import com.vallenix.android.solarcommon.util.CollectionUtils
import com.odaclass.mathcheck.R

class ShareCover(context: Context) : BaseCover(context) {
    @BindView(R.id.rl_share_container)
    lateinit var mShareContainer: View
    private var unbinder: Unbinder? = null
    private var shareVisible = false
    private var shareFinished = false
    private var shareView: View? = null
    /**
     * Keyed by activity class name, rebuilt each time the cover view is created.
     */
    private var shareTargets: HashMap<String, ResolveInfo>? = null

    override fun onErrorEvent(event: Int, data: Bundle?) {

    }

    /**
     * Targets sharing an activity name keep the last one; an empty query yields an empty map.
     */
    private fun resolveShareTargets(): HashMap<String, ResolveInfo> {
        val shareTargetsCopy = ShareDialog.queryShareTargets()
        val shareTargets = HashMap<String, ResolveInfo>()
        if (!CollectionUtils.isEmpty(shareTargetsCopy)) {
            for (resolveInfo in shareTargetsCopy) {
                shareTargets[resolveInfo.activityInfo.name] = resolveInfo
            }
        }
        return shareTargets
    }

    override fun getCoverLevel(): Int {
        return 65
    }

    override fun onPlayerEvent(event: Int, data: Bundle?) {

    }

    /**
     * Event -111 records whether sharing finished, and a missing bundle counts as not finished. On
     * -99, the panel slides in whenever a state exists; only state 3 first passes
     * state.currentPosition on.
     */
    override fun onReceiverEvent(event: Int, data: Bundle?) {
        when(event) {
            -99 -> {
                val state = playerStateGetter
                if (state != null) {
                    if (state.state == 3) {
                        // Pooled bundle carries the position under int_data with the pause
                        // request.
                        val bundle = com.kk.taurus.playerbase.event.BundlePool.obtain()
                        bundle.putInt("int_data", state.currentPosition)
                        requestPause(bundle)
                    }

                    // Shown even when the state is not 3 and no pause was requested.
                    showShare()
                }
            }
            -111 -> shareFinished = data?.getBoolean("bool_data") ?: false
        }
    }

    override fun onReceiverBind() {
        super.onReceiverBind()
        // Binds annotated members to the cover view; until then mShareContainer is uninitialized
        // and showShare would throw.
        unbinder = ButterKnife.bind(this, view)
    }


    @OnClick(R.id.share_dialog_btn_close)
    fun onViewClick(v: View) {
        val id = v.id

    }

    override fun onCreateCoverView(context: Context): View {
        val view = View.inflate(context, R.layout.layout_share_cover, null)
        shareView = view
        view.setOnClickListener {
            // Taps before the slide-in ends, or after a slide-out has finished, are ignored.
            if (shareVisible) {
                val playerState = playerStateGetter
                if (playerState != null) {
                    // state.currentPosition is passed on only for state 4 while sharing is
                    // unfinished. The panel slides out for any state.
                    if (playerState.state == 4 && !shareFinished) {
                        val bundle = com.kk.taurus.playerbase.event.BundlePool.obtain()
                        bundle.putInt("int_data", playerState.currentPosition)
                        requestResume(bundle)
                    }

                    slideOutShare()
                }
            }
        }
        // A newly created view starts as hidden for tap handling.
        shareVisible = false
        shareTargets = resolveShareTargets()
        return view
    }

    private fun showShare() {
        setCoverVisibility(View.VISIBLE)
        mShareContainer.visibility = View.VISIBLE
        // Starts one container height below, e.g. a height of 400 animates translationY from 400
        // to 0; before layout the height is 0 and nothing visibly slides.
        val translationY = mShareContainer.height.toFloat()
        val animator = ObjectAnimator.ofFloat(mShareContainer, View.TRANSLATION_Y, translationY, 0f)
        animator.duration = 150L
        animator.interpolator = AccelerateInterpolator()
        animator.start()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                shareVisible = true
            }
        })
    }

    private fun slideOutShare() {
        val translationY = mShareContainer.height.toFloat()
        val animator = ObjectAnimator.ofFloat(mShareContainer, View.TRANSLATION_Y, 0f, translationY)
        animator.duration = 150L
        animator.interpolator = AccelerateInterpolator()
        animator.start()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                setCoverVisibility(View.GONE)
                // INVISIBLE keeps the container laid out, so its height stays set for the next
                // slide-in.
                mShareContainer.visibility = View.INVISIBLE
                shareVisible = false
            }
        })
    }
}
