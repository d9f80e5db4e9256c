/*
 * Shows the result screen for a vertical exam. Each question is drawn as a grid page with its
 * handwritten strokes and right or wrong marks, and every page is collected as a bitmap into a
 * snapshot column. bindContent wraps the questions in a VerticalResultAdapter and passes it to a
 * PageBitmapLoader, which loads all pages. The adapter's PageAdapter overrides create one
 * VerticalGridLayout per question in captureContainer and fill its cells with stroke bitmaps. They
 * also add captured bitmaps to BitmapCache and, once every page is loaded, rebuild
 * snapshotContainer from that cache before showExam runs. onDestroy cancels the loader so no
 * loading continues after the screen is gone.
 */
package com.vallenix.android.leo.activity.exercise

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.gridlayout.widget.GridLayout
import butterknife.BindView
import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.json.JsonMapper
import com.vallenix.android.leo.data.ExerciseExamData
import com.vallenix.android.leo.data.Point
import com.vallenix.android.leo.data.QuestionVO
import com.vallenix.android.leo.data.VerticalExamVO
import com.vallenix.android.leo.data.VerticalQuestionVO
import com.vallenix.android.leo.datasource.Model
import com.vallenix.android.leo.provider.VerticalResultView
import com.vallenix.android.leo.ui.VerticalGridData
import com.vallenix.android.leo.ui.VerticalGridLayout
import com.vallenix.android.leo.utils.BitmapCache
import com.vallenix.android.leo.utils.QuestionConverter as QuestionParser
import com.vallenix.android.leo.utils.StrokeRenderer
import com.vallenix.android.solarcommon.util.ApeLog
import com.vallenix.android.solarcommon.util.CollectionUtils
import com.vallenix.android.solarcommon.util.StringUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.google.gson.JsonElement
import com.odaclass.mathcheck.R

@Route(path = "/eagle/result/vertical")
class VerticalResultActivity : AbsResultActivity<VerticalExamVO, VerticalPresenter>() {

    /**
     * Kept so that onDestroy can cancel any loading that is still under way.
     */
    private var loader: PageBitmapLoader<*>? = null

    @BindView(R.id.snapshot_container)
    lateinit var snapshotContainer: LinearLayout

    override fun isEntryValid(model: Model?): Boolean {
        // An entry is accepted only when the model is a non-null ExerciseExamData.
        return model as? ExerciseExamData != null
    }

    override fun bindContent(vo: VerticalExamVO) {
        showQuestions(vo!!)

    }

    fun showQuestions(data: VerticalExamVO) {
        val questions = data.questions!!
        // Page views are attached to captureContainer; a null question list throws on the line
        // above.
        val resultAdapter = VerticalResultAdapter(questions, (captureContainer as ViewGroup))
        loader = PageBitmapLoader(resultAdapter)
        loader!!.loadAllBitmaps()

    }

    override fun onDestroy() {
        loader?.cancelAll()
        super.onDestroy()
    }

    inner class VerticalResultAdapter(datas: List<VerticalQuestionVO>, private val rootView: ViewGroup) : PageAdapter<VerticalQuestionVO>(datas) {

        /**
         * Side length in pixels of each rendered stroke bitmap; the two paints are created only on
         * first use.
         */
        private val cellSizePx = ToastUtils.dpToPx(29)

        /**
         * Keyed by page index, so asking again for the same page returns the existing layout
         * instead of adding a second copy to rootView.
         */
        private val viewCache = hashMapOf<Int, View>()

        private val rightPaint: Paint by lazy {
            createPaint(Color.BLACK)
        }

        private val wrongPaint: Paint by lazy {
            createPaint(Color.RED)
        }

        override fun createPageView(i: Int): View {
            if (viewCache.containsKey(i)) {
                return viewCache[i]!!
            }

            val ctx = rootView.context
            val layout = VerticalGridLayout<VerticalResultView, VerticalGridData>(ctx).apply {
                adapter = object : VerticalGridLayout.Adapter<VerticalResultView, VerticalGridData>() {

                    private val margin = ToastUtils.dpToPx(1)

                    override fun createView(): VerticalResultView {
                        return VerticalResultView(rootView.context)
                    }

                    override fun bindGrid(view: VerticalResultView, data: VerticalGridData, datas: VerticalQuestionVO, i: Int, j: Int) {
                        view.gridData = data
                        // Only the last grid of the last row shows the right/wrong mark
                        val isLast = datas.lines!!.size > i && i == datas.lines!!.size - 1 && j == datas.lines!![i].grids!!.size - 1
                        if (isLast) {
                            // STATUS_RIGHT shows the right mark. Any other status, including an
                            // unset one, shows the wrong mark.
                            if (datas.status == QuestionVO.STATUS_RIGHT) {
                                view.rightIcon.visibility = View.VISIBLE
                                view.wrongIcon.visibility = View.GONE
                            } else {
                                view.rightIcon.visibility = View.GONE
                                view.wrongIcon.visibility = View.VISIBLE
                            }
                        } else {
                            view.rightIcon.visibility = View.GONE
                            view.wrongIcon.visibility = View.GONE
                        }
                    }

                    override fun applyLayoutParams(view: VerticalResultView, params: GridLayout.LayoutParams, datas: VerticalQuestionVO, i: Int, j: Int) {
                        // Pulling every cell up and left by 1dp makes neighbouring cells overlap
                        // by that amount.
                        params.leftMargin = -margin
                        params.topMargin = -margin
                    }
                }
                setPadding(0, 0, 0, ToastUtils.dpToPx(20))
            }
            rootView.addView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            viewCache[i] = layout
            return layout
        }

        override fun bindPage(view: View?, i: Int) {
            // Converts every item on each call and then takes entry i; an index with no entry
            // yields null, so no strokes are rendered and the grid receives null data.
            val data = QuestionParser.toVerticalMissionList(getItems()).getOrNull(i)
            data?.matrix?.let {
                // A cell's script is a JSON array in which each element parses to an array of
                // Points; status 1 renders the strokes in black and anything else in red.
                it.flatten().forEach {
                    if (StringUtils.isNotEmpty(it.script)) {
                        val list = JsonMapper.jsonToList<JsonElement>(it.script, JsonElementListToken())
                        val pointsList = list.map {
                            JsonMapper.getGson().fromJson<Any>(it, PointArrayToken().type) as Array<Point>
                        }
                        if (!CollectionUtils.isEmpty(pointsList)) {
                            it.bitmap = StrokeRenderer.renderStrokes(cellSizePx, pointsList, if (it.status == 1) rightPaint else wrongPaint)
                        }
                    }
                }
            }
            // The view has to be the VerticalGridLayout made by createPageView; posting defers the
            // data assignment to the view's message queue.
            view?.post {
                @Suppress("UNCHECKED_CAST")
                val gridLayout = view as VerticalGridLayout<VerticalResultView, VerticalGridData>
                gridLayout.datas = data?.convertToQuestion()
            }
        }

        override fun onAllPagesLoaded() {
            // Posting runs the snapshot rebuild and showExam after work already queued on
            // completeContainer.
            completeContainer.post {
                validateIntent()
                showExam(mPresenter?.examVO)
            }
        }

        override fun showBitmaps(bitmaps: List<Bitmap>) {
            // The shared cache that validateIntent later reads to build the snapshot column.
            BitmapCache.getBitmapCache().addAll(bitmaps)
        }
    }

    private fun validateIntent(): Boolean {
        // Rebuilds snapshotContainer as a centred vertical column of all cached bitmaps. On
        // OutOfMemoryError it logs, shows a toast, leaves the screen and returns false. Any other
        // Throwable is only logged, and the method still returns true.
        try {

            val bitmaps = BitmapCache.getBitmapArray()

            val size = bitmaps.size


            snapshotContainer.removeAllViews()
            snapshotContainer.orientation = LinearLayout.VERTICAL
            snapshotContainer.gravity = Gravity.CENTER_HORIZONTAL
            BitmapCache.addBitmapViews(activity, snapshotContainer, bitmaps, 1F, 0, size)
        } catch (t: OutOfMemoryError) {
            ApeLog.error(this, t)
            ToastUtils.showToast(R.string.too_many_share_content)
            onBackPressed()
            return false
        } catch (t: Throwable) {
            ApeLog.error(this, t)
        }

        return true
    }
}
