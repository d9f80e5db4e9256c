/*
 * Quiz item for an oral-arithmetic question answered by handwriting. bind converts the question
 * into an ExerciseMissionData and renders it, and the recognition callbacks update that mission's
 * answer, state and strokes before rendering it again. A wrong answer plays a sound and schedules
 * the answer to clear after one second on the item's Handler; saveStrokes, bind, removeFrom and
 * release cancel that task. setRetryAction inflates a guide overlay sized to the script container,
 * and waits for a layout pass first if the container has no size yet.
 */
package com.vallenix.android.leo.quiz.detail.item

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.data.ExerciseMissionData
import com.vallenix.android.leo.data.Point
import com.vallenix.android.leo.data.QuestionVO
import com.vallenix.android.leo.data.VerticalQuestionVO
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.quiz.detail.helper.QuestionSoundType
import com.vallenix.android.leo.ui.ExerciseCommonItem
import com.vallenix.android.leo.ui.GuideLayout
import com.vallenix.android.leo.utils.QuestionConverter
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.StringUtils
import com.odaclass.mathcheck.R
import java.util.LinkedList
import kotlin.math.abs

class OralQuestionItem(viewDelegate: QuizItemDelegate) : QuizItemHolder(viewDelegate) {

    companion object {
        // Width / height ratio of the guide image
        const val GUIDE_IMAGE_ASPECT_RATIO = 0.7115903f
    }

    /**
     * Rebuilt from each bound question and null until the first bind, so every use goes through ?.
     */
    private var mission: ExerciseMissionData? = null

    /**
     * Created on the first wrong answer and reused for each later one.
     */
    private var hideRunnable: Runnable? = null

    /**
     * Handler() with no argument uses the looper of the thread that constructs the item, so the
     * clear-answer task runs there.
     */
    private val handler = Handler()

    /**
     * Frame animation on the guide image; both guide click listeners stop it when the overlay is
     * dismissed.
     */
    var animation: AnimationDrawable? = null

    override fun createItemView(container: ViewGroup): View {
        return LayoutInflater.from(container.context).inflate(
            R.layout.quiz_oral_item, container, false
        )
    }

    override fun bind(position: Int, item: VerticalQuestionVO) {
        super.bind(position, item)
        // Drops a pending clear from the previous question; the task reads mission when it runs,
        // so it would otherwise clear the new answer.
        handler.removeCallbacksAndMessages(null)
        // The cast is unconditional, so a VerticalQuestionVO that is not a QuestionVO throws
        // ClassCastException.
        mission = QuestionConverter.toExerciseMissionData(item as QuestionVO)
        itemView.findViewById<ExerciseCommonItem>(R.id.oralItemView).renderViews(mission, true)
    }

    override fun removeFrom(group: ViewGroup?) {
        super.removeFrom(group)
        // Cancels a pending clear so it does not render into a view that has been removed.
        handler.removeCallbacks(hideRunnable)
    }

    override fun release() {
        super.release()
        animation?.stop()
        handler.removeCallbacksAndMessages(null)
    }

    override fun setRetryAction(onHide: () -> Unit) {
        // Does nothing when the delegate offers no guide stub.
        val stub = viewDelegate.getGuideStub() ?: return
        stub.layoutResource = R.layout.quiz_guide_layout

        val scriptContainer = itemView.findViewById<FrameLayout>(R.id.oralScriptContainer)
        // The sizing below needs the container's measured size, so until it is laid out a
        // GuideLayoutChangeListener is registered and no inflation happens.
        if (!ViewCompat.isLaidOut(scriptContainer) || scriptContainer.isLayoutRequested) {
            scriptContainer.addOnLayoutChangeListener(GuideLayoutChangeListener(this, stub, onHide))
            return
        }
        // A ViewStub replaces itself in its parent, so it can be inflated only once.
        val guideView = stub.inflate()

        val layout = guideView.findViewById<GuideLayout>(R.id.guideContainer)
        layout.findViewById<ImageView>(R.id.guideBg)
            .setImageResource(R.mipmap.quiz_oral_guide_bg)
        layout.findViewById<ImageView>(R.id.guideBg).run {
            layoutParams = layoutParams.apply {
                // The background image is stretched to cover the whole item view.
                height = itemView.height
                width = itemView.width
            }
        }

        // The cast requires the drawable resource to be an animation-list.
        animation = ResourceUtils.getDrawable(R.drawable.exercise_guide_anim) as AnimationDrawable

        val guideImage = layout.findViewById<SimpleDraweeView>(R.id.guideImage)
        val params = guideImage.layoutParams as ViewGroup.MarginLayoutParams

        val containerWidth = scriptContainer.width
        val containerHeight = scriptContainer.height

        // A container wider than the ratio fits by height: 1000x1000 gives 711x1000. A narrower
        // one fits by width: 700x1400 gives 700 by (int)(700/0.7115903) = 983.
        if (containerWidth.toFloat() / containerHeight > GUIDE_IMAGE_ASPECT_RATIO) {
            params.width = (containerHeight * GUIDE_IMAGE_ASPECT_RATIO).toInt()
            params.height = containerHeight
        } else {
            params.width = containerWidth
            params.height = (containerWidth / GUIDE_IMAGE_ASPECT_RATIO).toInt()
            // Centres the image vertically through extra bottom margin, for example (1400 - 983) /
            // 2 = 208.
            params.bottomMargin += abs(containerHeight - params.height) / 2
        }

        guideImage.layoutParams = params
        guideImage.background = animation

        animation?.start()
        layout.setOnClickListener(GuideClickListener(layout, this, stub, onHide))
        PrefStore.getInstance().isQuizOralGuideShown = true
    }

    override fun onInputStart() {
        // Input stays disabled until onRecognized enables it again.
        viewDelegate.setAnswerEnabled(false)
    }

    override fun getHints(): List<String> {
        val rightAnswer = mission?.rightAnswer
        // Gives an empty list when there is no mission or right answer, otherwise one hint.
        return if (rightAnswer.isNullOrEmpty()) {
            arrayListOf()
        } else {
            listOf(rightAnswer)
        }
    }

    override fun onRecognized(result: String, list: List<Array<Point>>?) {
        if (StringUtils.isNotEmpty(result)) {
            mission?.setUserAnswer(QuestionConverter.toDisplaySymbols(result))
            // Also true when mission is null. The wrong script is logged only when strokes exist.
            if (mission?.isRight != true && !list.isNullOrEmpty()) {
                val strokes = JsonUtils.toJsonList(list, StrokesTypeToken())
                viewDelegate.logWrongScript(
                    mission?.content, strokes, result
                )
            }
        } else {
            // An empty recognition resets both the answer and the state to 0.
            mission?.setUserAnswer("")
            mission?.setState(0)
        }
        itemView.findViewById<ExerciseCommonItem>(R.id.oralItemView).renderViews(mission, true)
        viewDelegate.setAnswerEnabled(true)
    }


    override fun shouldRecognize(answer: String?, showError: Boolean): Boolean {
        // This is a plain string comparison; with no mission it is true only for a null answer.
        val result = answer == mission?.rightAnswer
        if (!result && showError) {
            mission?.setErrorState(1)
            viewDelegate.playSound(QuestionSoundType.WRONG_ANSWER)
            // Starts or restarts the one-second clear of the wrong answer.
            initScriptBoard()
        }
        return result
    }

    override fun saveStrokes(correct: Boolean, list: List<Array<Point>>?): Boolean {
        if (!correct) {
            mission?.setStrokes(null)
        } else {
            viewDelegate.playSound(QuestionSoundType.RIGHT_ANSWER)
            mission?.setStrokes(LinkedList(list))
        }
        // Once the result is saved, a pending clear must not wipe the answer that is now shown.
        handler.removeCallbacks(hideRunnable)
        viewDelegate.showQuestion(position, mission?.verticalQuestionVO)
        return true
    }

    override fun interceptTouch(x: Float, y: Float): Boolean {
        // This item never intercepts touches.
        return false
    }

    // Clears the written answer after one second unless the mission's state is 1
    private fun initScriptBoard() {
        // The task is built once; each later wrong answer cancels the pending post, so the delay
        // restarts from the latest one.
        if (hideRunnable == null) {
            hideRunnable = Runnable {
                // The state is checked when the task fires, not when it is scheduled.
                if (mission?.state != 1) {
                    mission?.setUserAnswer("")
                    itemView.findViewById<ExerciseCommonItem>(R.id.oralItemView)
                        .renderViews(mission, true)
                }
            }
        } else {
            handler.removeCallbacks(hideRunnable)
        }
        handler.postDelayed(hideRunnable, 1000L)
    }
}
