/*
 * Shows a knowledge-usage exam result as a grid of numbered buttons, five per row, each colored by
 * its question's status. The base AbsResultActivity passes the loaded exam to bindContent, which
 * builds the grid. Tapping a button logs a click and opens the question detail page, sending the
 * presenter's question list and extra info as JSON along with the tapped index. The navigating
 * flag blocks further taps until onResume clears it.
 */
package com.vallenix.android.leo.activity.exercise

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.data.AbsExamVO
import com.vallenix.android.leo.data.ExerciseExamData
import com.vallenix.android.leo.data.KnowledgeUsageExamVO
import com.vallenix.android.leo.data.KnowledgeUsageQuestionVO
import com.vallenix.android.leo.datasource.Model
import com.odaclass.mathcheck.R

@Route(path = "/eagle/result/knowledge")
class KnowledgeResultActivity : AbsResultActivity<KnowledgeUsageExamVO, KnowledgeResultPresenter>() {

    @BindView(R.id.container_question_index)
    lateinit var questionIndexContainer: LinearLayout

    /**
     * Set on the first tap and cleared in onResume, so a quick double tap opens only one page.
     */
    private var navigating = false

    override fun getLayoutId() = R.layout.activity_knowledge_exercise_result

    override fun bindContent(vo: KnowledgeUsageExamVO) {
        renderQuestionIndex(vo)
    }

    override fun onResume() {
        super.onResume()
        navigating = false
    }

    override fun isEntryValid(model: Model?): Boolean {
        // Any other model type, and null, is rejected.
        return model is ExerciseExamData
    }

    fun renderQuestionIndex(data: KnowledgeUsageExamVO) {
        val context: Context = this
        val inflater = LayoutInflater.from(context)
        // Maps statuses -1, 0 and 1 to the frame value logged on click; any other status logs a
        // null frame.
        val statusTexts = SparseArray<String>()
        statusTexts.append(-1, "wrong")
        statusTexts.append(0, "undone")
        statusTexts.append(1, "right")
        val extraInfo = (mPresenter as KnowledgeResultPresenter).exerciseExamData.extraInfo
        data.questions!!.forEachIndexed { index, question ->
            val questionIndex = index
            // five index buttons per row
            val groupIndex = index / 5
            // getChildAt returns null past the last row, so each row is created the first time its
            // group index is reached. Because indices ascend, rows are added in order; for index 7
            // the group is 1 and the button reads 8.
            var groupContainer = questionIndexContainer.getChildAt(groupIndex) as LinearLayout?
            if (groupContainer == null) {
                groupContainer = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                }
                questionIndexContainer.addView(
                    groupContainer, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }
            // Inflated without a parent; its layout params come from addView below.
            val indexView = inflater.inflate(R.layout.item_knowledge_usage_index_content, null)
            val textIndex = indexView.findViewById<TextView>(R.id.text_index)
            textIndex.text = (index + 1).toString()
            // A status outside -1, 0 and 1 leaves the layout's default background.
            when (question.status) {
                -1 -> textIndex.setBackgroundResource(R.drawable.shape_knowledge_usage_detail_index_red)
                0 -> textIndex.setBackgroundResource(R.drawable.shape_knowledge_usage_detail_index_grey)
                1 -> textIndex.setBackgroundResource(R.drawable.shape_knowledge_usage_detail_index_green)
            }
            indexView.setOnClickListener {
                if (navigating) {
                    return@setOnClickListener
                }
                val statusKey = statusTexts.get(question.status)
                logger.extra("frame", statusKey).logClick(frogPage, "question")
                navigating = true
                val vo = KnowledgeUsageExamVO()
                // The detail page receives the whole question list, not just the tapped question,
                // together with the index to open.
                vo.questions = (mPresenter as KnowledgeResultPresenter).exerciseExamData.questionList as List<KnowledgeUsageQuestionVO>
                vo.id = extraInfo!!.id
                vo.keypointId = extraInfo.keypointId
                vo.questionCnt = extraInfo.questionCnt
                vo.correctCnt = extraInfo.correctCnt
                vo.costTime = extraInfo.costTime
                ARouter.getInstance().build("/eagle/knowledgeUsage")
                    .withString("knowledge_exam_info", JsonUtils.toJsonSafely(vo))
                    .withInt("index", questionIndex)
                    .withBoolean("is_knowledge_exercise_page", false)
                    .navigation(activity)
            }
            // Weight 1 shares any spare row width equally, so the buttons in a last row with fewer
            // than five spread wider.
            groupContainer.addView(indexView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f
            ))
        }
        questionIndexContainer.requestLayout()
    }
}
