/*
 * Turns each question's handwritten strokes into bitmaps and lays them out as the result snapshot.
 * renderQuestionList wraps the questions in a MissionBitmapAdapter, which adds one
 * ExerciseCaptureItem per question to captureContainer. The PageBitmapLoader reports bitmaps
 * through the adapter, and the adapter appends them to BitmapCache. Once every page is loaded,
 * renderSnapshot reads BitmapCache back into the snapshot containers, then the presenter's current
 * exam is shown. onDestroy calls cancelAll on the loader before the activity is torn down.
 */
package com.vallenix.android.leo.activity.exercise

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import butterknife.BindView
import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.leo.data.AbsExamVO
import com.vallenix.android.leo.data.ExamVO
import com.vallenix.android.leo.data.ExerciseExamData
import com.vallenix.android.leo.data.ExerciseMissionData
import com.vallenix.android.leo.datasource.Model
import com.vallenix.android.leo.ui.ExerciseCaptureItem
import com.vallenix.android.leo.utils.BitmapCache
import com.vallenix.android.leo.utils.QuestionConverter
import com.vallenix.android.leo.utils.StrokeRenderer
import com.vallenix.android.solarcommon.util.ApeLog
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R
import java.util.HashMap

/**
 * 心算结果页
 */
@Route(path = "/eagle/result/quick")
class QuickResultActivity : AbsResultActivity<ExamVO, QuickResultPresenter>() {

    @BindView(R.id.snapshot_container)
    lateinit var snapshotContainer: LinearLayout

    @BindView(R.id.snapshot_container_1)
    lateinit var snapshotContainer1: LinearLayout

    @BindView(R.id.snapshot_container_2)
    lateinit var snapshotContainer2: LinearLayout

    private var snapshotRenderer: PageBitmapLoader<ExerciseMissionData>? = null

    override fun bindContent(examVO: ExamVO) {
        renderQuestionList(examVO)
    }

    /**
     * Only ExerciseExamData is accepted; a null model fails the is check and yields false.
     */
    override fun isEntryValid(model: Model?): Boolean {
        return model is ExerciseExamData
    }

    fun renderQuestionList(data: ExamVO) {
        // The !! throws a NullPointerException if the converter returns null, so rendering stops
        // here without a question list.
        val questions = QuestionConverter.toExerciseMissionList(data.questions)!!
        // The first lambda appends each batch of bitmaps to BitmapCache. The trailing lambda runs
        // after all pages are loaded: it draws the snapshot from those cached bitmaps, then shows
        // the presenter's current exam.
        snapshotRenderer =
            PageBitmapLoader(
                MissionBitmapAdapter(
                    questions,
                    captureContainer as ViewGroup,
                    { BitmapCache.getBitmapCache().addAll(it) }
                ) {
                    renderSnapshot()
                    showExam(mPresenter?.currentVo)
                })

        snapshotRenderer!!.loadAllBitmaps()
    }

    override fun onDestroy() {
        // Called before super.onDestroy; the ?. skips it when renderQuestionList never ran.
        snapshotRenderer?.cancelAll()
        super.onDestroy()
    }

    private fun renderSnapshot(): Boolean {
        try {
            val bitmapArr = BitmapCache.getBitmapArray()
            val count = bitmapArr.size
            if (mPresenter.textOnly) {
                // One scale, taken from the outer container's width, is shared by both columns so
                // their bitmaps are sized alike.
                val scale = BitmapCache.fitScale(bitmapArr, 1f, snapshotContainer.width)
                // Rounds up so the first column takes the extra bitmap: count 5 gives half 3,
                // splitting the array into 0 to 3 and 3 to 5; count 0 gives 0, and both ranges are
                // empty.
                val half = count / 2 + count % 2
                BitmapCache.addBitmapViews(
                    activity,
                    snapshotContainer1,
                    bitmapArr,
                    scale,
                    0,
                    half
                )
                BitmapCache.addBitmapViews(
                    activity,
                    snapshotContainer2,
                    bitmapArr,
                    scale,
                    half,
                    count
                )
            } else {
                // Clears earlier views so a repeated call does not stack a second copy of the
                // bitmaps.
                snapshotContainer.removeAllViews()
                snapshotContainer.orientation = LinearLayout.VERTICAL
                snapshotContainer.gravity = Gravity.CENTER_HORIZONTAL

                BitmapCache.addBitmapViews(
                    activity,
                    snapshotContainer,
                    bitmapArr,
                    1f,
                    0,
                    bitmapArr.size
                )
            }
        } catch (e: OutOfMemoryError) {
            // Running out of memory aborts the page: the error is logged, the user is told, the
            // screen is left and false is returned.
            ApeLog.error(this, e)
            ToastUtils.showToast(R.string.too_many_share_content)
            onBackPressed()
            return false
        } catch (e: Throwable) {
            // Any other failure is only logged, and the method still returns true.
            ApeLog.error(this, e)
        }
        return true
    }

    /**
     * Creates one capture item per question inside [rootView] and draws its strokes.
     */
    class MissionBitmapAdapter(
        datas: List<ExerciseMissionData>,
        private val rootView: ViewGroup,
        private val onSaveBitmap: (List<Bitmap>) -> Unit,
        private val onFinish: () -> Unit
    ) : PageAdapter<ExerciseMissionData>(datas) {

        /**
         * Keyed by position, so a page requested twice reuses its item instead of adding another
         * child to rootView.
         */
        private val viewCache: MutableMap<Int, View> = HashMap()

        private val itemSize = ToastUtils.dpToPx(29)

        private val mRightPaint: Paint by lazy { createPaint(Color.BLACK) }

        override fun createPageView(position: Int): View {
            if (viewCache.containsKey(position)) {
                return viewCache[position]!!
            }
            val item = ExerciseCaptureItem(rootView.context)
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            rootView.addView(item, params)
            viewCache[position] = item
            return item
        }

        override fun bindPage(view: View?, position: Int) {
            // getOrNull turns an out-of-range position into null data, which takes the smaller
            // size and passes null strokes.
            val data = getItems().getOrNull(position)
            // square answers use the full size, others are drawn slightly smaller
            val size =
                if (data != null && data.answerShape == ExerciseMissionData.ANSWER_SHAPE_SQUARE) itemSize
                else itemSize - ToastUtils.dpToPx(7)
            // With itemSize at 29dp, a square answer renders at 29dp and any other answer at 22dp.
            val bitmap = StrokeRenderer.renderStrokes(size, data?.strokes, mRightPaint)
            // Drawing into the item is posted to the view's queue; the cast relies on the view
            // having come from createPageView.
            view?.post {
                (view as ExerciseCaptureItem).render(data, bitmap)
            }
        }

        override fun showBitmaps(bitmaps: List<Bitmap>) {
            onSaveBitmap(bitmaps)
        }

        override fun onAllPagesLoaded() {
            // Posting defers onFinish to rootView's queue, so the activity's callback runs on the
            // UI thread after the current work.
            rootView.post { onFinish() }
        }
    }
}
