/*
 * Binds one row of the list from a tertiary item, using either the keypoint layout or the
 * challenge layout. Start buttons are activated only for unlocked items. A click on an inactive
 * button shows a toast, and a click on an active one calls the callback with the item id and true
 * for a challenge or false for a keypoint. Every click is logged. Keypoint rows also show progress
 * and stars. When animated, the row's stars are first cleared, then after the next pre-draw, stars
 * in an activity-level container fly up from below into place, and when the last one finishes the
 * row's stars are selected.
 */
package com.vallenix.android.leo.quiz.home.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.recyclerview.widget.RecyclerView
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.quiz.model.ChallengeTertiaryItem
import com.vallenix.android.leo.quiz.model.KeypointTertiaryItem
import com.vallenix.android.leo.quiz.model.TertiaryItem
import com.vallenix.android.leo.utils.FloatUtils
import com.vallenix.android.solar.common.cache.AppDataSource
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R
import kotlinx.android.synthetic.main.quiz_home_tertiary_challenge_item.view.*
import kotlinx.android.synthetic.main.quiz_home_tertiary_keypoint_item.view.*

class TertiaryViewHolder(
    private val contentView: View,
    private val tertiaryItemClickListener: (Int, Boolean) -> Unit,
) : RecyclerView.ViewHolder(contentView) {


    // A cubic Bezier with control points (0.48, 0) and (0.13, 1), created once per holder on first
    // use.
    private val starRiseInterpolator: Interpolator by lazy {
        PathInterpolatorCompat.create(.48f, 0f, .13f, 1f)
    }

    // withAnimation affects only keypoint items.
    fun bindItem(item: TertiaryItem, withAnimation: Boolean) {
        when (item) {
            is KeypointTertiaryItem -> bindKeypointItem(item, withAnimation)
            is ChallengeTertiaryItem -> bindChallengeItem(item)
            else -> throw IllegalArgumentException("not valid TertiaryItem ${item.javaClass.simpleName}")
        }
    }

    private fun bindChallengeItem(item: ChallengeTertiaryItem) {
        contentView.challengeNameView.text = item.desc
        contentView.challengeNameView.isSelected = item.unlocked
        contentView.challengeIcon.isSelected = item.challengeAccomplished
        contentView.startChallengeBtn.isActivated = item.unlocked
        // isActivated is read at click time, so it reflects the unlocked state set just above.
        contentView.startChallengeBtn.setOnClickListener { view ->
            if (!view.isActivated) {
                ToastUtils.showToast(R.string.quiz_need_unlock_toast)
            } else {
                tertiaryItemClickListener(item.id, true)
            }

            // Runs after both branches, so clicks on locked items are logged too, with "disabled".
            FrogLogBuilder.newInstance()
                .addExtra("secondLevelId", item.id)
                .addExtra("challengeStatus", if (view.isActivated) "able" else "disabled")
                .logUrl("/click/Quiz/ChallengeClick")
        }
    }

    private fun bindKeypointItem(
        item: KeypointTertiaryItem,
        withAnimation: Boolean
    ) {
        contentView.subKeypointNameView.text = item.desc
        contentView.subKeypointNameView.isSelected = item.unlocked

        // progress is a fraction of the bar's max; for example, max 100 and progress 0.37 give 37,
        // because toInt truncates.
        contentView.exerciseProgressBar.progress =
            (contentView.exerciseProgressBar.max * item.progress).toInt()
        // The text is hidden once progress is nearly complete or the text is empty, and its
        // selected state marks whether any progress (nearly non-zero) exists.
        if (!FloatUtils.isNearlyEqual(item.progress, 1f) && item.progressText.isNotEmpty()) {
            contentView.progressTextView.visibility = View.VISIBLE
            contentView.progressTextView.isSelected = !FloatUtils.isNearlyEqual(item.progress, 0f)
            contentView.progressTextView.text = item.progressText
        } else {
            contentView.progressTextView.visibility = View.GONE
        }
        contentView.startExerciseBtn.isActivated = item.unlocked
        contentView.startExerciseBtn.setOnClickListener { view ->
            if (!view.isActivated) {
                ToastUtils.showToast(R.string.quiz_need_unlock_toast)
            } else {
                tertiaryItemClickListener(item.id, false)
            }

            FrogLogBuilder.newInstance()
                .addExtra("thirdLevelId", item.id)
                .addExtra("startStatus", if (view.isActivated) "able" else "disabled")
                .logUrl("/click/Quiz/StartClick")
        }
        // 添加星星动画
        if (withAnimation) {
            // The stars start unselected so that the animated copies can land on empty slots.
            contentView.starValueView.run {
                for (i in 0 until childCount) {
                    val starV = getChildAt(i)
                    starV.isSelected = false
                }
            }
            // This waits for layout so that the star group's window position is real, and runs
            // only once.
            OneShotPreDrawListener.add(contentView) {
                runStarAnimation(contentView.starValueView, item.maxStar)
            }

        } else {
            // Selects the first maxStar children; for example, maxStar 2 of 3 selects children 0
            // and 1.
            contentView.starValueView.run {
                for (i in 0 until childCount) {
                    val starV = getChildAt(i)
                    starV.isSelected = i < item.maxStar
                }
            }
        }
    }

    private fun runStarAnimation(group: ViewGroup, starCount: Int) {
        val location = IntArray(2)
        group.getLocationInWindow(location)
        // The context must be an Activity for this cast. If the container is not found, the stars
        // stay unselected.
        val container = (contentView.context as Activity)
            .findViewById<ViewGroup>(R.id.starAnimContainer)
            ?: return
        container.x = location[0].toFloat()
        container.y = location[1].toFloat()
        container.visibility = View.VISIBLE
        // For example, screenHeight 2000 and a group at y 800 give a start offset of 1500 px below
        // the final place.
        val yOffset = AppDataSource.getInstance().prefs.screenHeight
            .minus(location[1]) // 到窗口底部的距离
            .plus(300) // 额外往下移300
        container.run {
            for (i in 0 until container.childCount) {
                val starV = getChildAt(i)
                // return leaves the whole function, so container children at index starCount and
                // beyond are never touched.
                if (i >= starCount) return
                starV.translationY = yOffset.toFloat()
                // Each star starts 100 px further right than the one before and at 15 times its
                // size, then animates back to its own spot at normal size.
                starV.translationX = (i * 100).toFloat()
                starV.scaleX = 15f
                starV.scaleY = 15f
                val builder = starV.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .translationX(0f)
                    .translationY(0f)
                builder.interpolator = starRiseInterpolator
                builder.duration = 500
                // The delays are staggered: stars 0, 1 and 2 start at 0, 100 and 200 ms. Since all
                // durations are equal, the last star ends last.
                builder.startDelay = (i * 100).toLong()
                // Only the last animated star (i = starCount - 1) gets the end listener. The
                // others set the listener to null, because a view's animator keeps its listener
                // from earlier runs.
                if (i + 1 >= starCount) {
                    builder.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            // This inner i shadows the loop index. It selects the first starCount
                            // row stars, matching the static binding, and then hides the overlay.
                            group.run {
                                for (i in 0 until childCount) {
                                    val starV = getChildAt(i)
                                    starV.isSelected = i < starCount
                                }
                            }
                            container.visibility = View.GONE
                        }
                    })
                } else {
                    builder.setListener(null)
                }
                builder.start()
            }
        }
    }

    companion object
}
