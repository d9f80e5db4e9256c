/*
 * Drives one expandable exercise card in a RecyclerView list: it inflates the card, fills it from
 * an ExerciseTypeItem, and switches it between expanded and collapsed heights. createHolder stores
 * the holder and bind stores the item, and the later calls need both; isBound checks this and
 * makes them return early otherwise. bind measures the card after layout, storing a full height
 * and a height without the content area. applyExpanded then sets the card's layout height to one
 * of those two values. Clicks are passed to an ExerciseItemListener, while refreshKeypoint, show,
 * hide and setQuestionNum update the same item and views later.
 */
package com.vallenix.android.leo.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.vallenix.android.leo.R.id as ViewIds
import com.vallenix.android.leo.data.ExerciseScopeKeypointData
import com.vallenix.android.leo.data.ExerciseTypeItem
import com.vallenix.android.leo.utils.ExerciseUtils
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R

class ExerciseItemController() {
    var exerciseItem: ExerciseTypeItem? = null
        private set

    var holder: ExerciseItemHolder? = null
        private set

    /**
     * Both heights stay 0 until the posted measurement in bind runs, so applying a state before
     * then sets the card's layout height to 0.
     */
    private var expandedHeight = 0
    private var collapsedHeight = 0

    var listener: ExerciseItemListener? = null

    inner class ExerciseItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 创建 Holder
     */
    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): ExerciseItemHolder {
        val itemView = inflater.inflate(R.layout.view_exercise_item, parent, false)
        /**
         * The holder is kept here because the methods after bind read this stored holder, not the
         * one passed to bind.
         */
        holder = ExerciseItemHolder(itemView)
        return holder!!
    }

    /**
     * 绑定数据，执行宽高测量
     */
    fun bind(holder: ExerciseItemHolder, item: ExerciseTypeItem, index: Int) {
        val itemView = holder.itemView

        val layoutParams = itemView.layoutParams as LinearLayout.LayoutParams
        // The first card gets no top margin, and each later card moves up by 19dp so it overlaps
        // the card above.
        layoutParams.topMargin = if (index == 0) 0 else -ToastUtils.dpToPx(19)
        itemView.layoutParams = layoutParams

        // Storing the item here is what makes isBound true once createHolder has also run.
        exerciseItem = item
        // 设置标题
        itemView.findViewById<TextView>(ViewIds.type_name).text = item.exercise.exerciseName

        // 绑定知识点数据
        itemView.findViewById<TextView>(ViewIds.keypoint_name).text = item.keypointName

        itemView.findViewById<LinearLayout>(ViewIds.num_container).isVisible =
            item.exercise.canChooseNum
        // 设置打印按钮
        itemView.findViewById<TextView>(ViewIds.print_btn).isVisible = item.exercise.canPrint

        itemView.findViewById<TextView>(ViewIds.text_num).text = item.questionNum.toString()

        // 恢复展开状态
        itemView.findViewById<ImageView>(ViewIds.arrow).rotation = if (item.isExpand) 180f else 0f

        // 设置点击事件
        itemView.findViewById<RelativeLayout>(ViewIds.title_container).setOnClickListener {
            listener?.onTitleClick(holder, item)
        }
        itemView.findViewById<FrameLayout>(ViewIds.arrow_shadow)
            .setBackgroundResource(item.exercise.arrowShadowBgRes)
        itemView.findViewById<ImageView>(ViewIds.image_icon)
            .setBackgroundResource(item.exercise.iconBgRes)

        // Title clicks stay disabled until the posted block has recorded both heights, so the
        // title listener only fires after they are set.
        itemView.findViewById<RelativeLayout>(ViewIds.title_container).isEnabled = false
        itemView.findViewById<RelativeLayout>(ViewIds.title_container).post {
            itemView.findViewById<RelativeLayout>(ViewIds.title_container).isEnabled = true
            // 记录展开高度，以及去掉内容区后的折叠高度
            setExpandedHeight(itemView.height)
            // The collapsed height is the full height minus the content area, for example a 300px
            // card with 200px of content collapses to 100px.
            setCollapsedHeight(itemView.height - itemView.findViewById<RelativeLayout>(ViewIds.content_container).height)
            // 绑定后若默认折叠，立即应用折叠高度
            if (!item.isExpand && isBound()) {
                applyExpanded(false)
            }
        }
        itemView.findViewById<TextView>(ViewIds.start_btn).text =
            ResourceUtils.getString(R.string.start_exercise_btn)
        // 开始练习按钮-绑定监听
        itemView.findViewById<TextView>(ViewIds.start_btn).setOnClickListener {
            listener?.onStartClick(holder, item)
        }
        itemView.findViewById<TextView>(ViewIds.print_btn).setOnClickListener {
            listener?.onPrintClick(holder, item)
        }
        // 知识点按钮-绑定监听器
        itemView.findViewById<LinearLayout>(ViewIds.keypoint_container)
            .setOnClickListener {
                listener?.onKeypointClick(holder, item)
            }
        itemView.findViewById<LinearLayout>(ViewIds.num_container).setOnClickListener {
            listener?.onNumClick(holder, item)
        }
    }

    /**
     * Writes the keypoint name, id and reset question count into the shared item, then repaints
     * the matching views; it requires a bound controller because of the forced unwraps.
     */
    private fun bindKeypoint(data: ExerciseScopeKeypointData) {
        val item = exerciseItem!!
        item.keypointName = data.name ?: ""
        item.id = data.id
        // The question count is reset from ExerciseUtils for this exercise and replaces any count
        // set earlier through setQuestionNum.
        item.questionNum = ExerciseUtils.getChooseNum(item.exercise)
        val itemView = holder!!.itemView

        itemView.findViewById<TextView>(ViewIds.text_num).text = item.questionNum.toString()
        itemView.findViewById<TextView>(ViewIds.keypoint_name)
            .setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.exercise_text_scope
                )
            )
        itemView.findViewById<TextView>(ViewIds.keypoint_name).text = item.keypointName
        itemView.findViewById<TextView>(ViewIds.start_btn).text =
            ResourceUtils.getString(R.string.start_exercise_btn)
    }

    /**
     * Returns without changes when the controller is unbound, when ExerciseUtils has no scope
     * data, or when the card is hidden.
     */
    fun refreshKeypoint() {
        if (!isBound()) return
        val keypointData = ExerciseUtils.getScopeKeypointData(exerciseItem!!.exercise) ?: return
        val itemView = holder!!.itemView
        if (itemView.visibility == View.GONE) return
        bindKeypoint(keypointData)
    }

    /**
     * The card is collapsed before it is set to GONE, so its item keeps isExpand false while
     * hidden.
     */
    fun hide() {
        if (!isBound()) return
        applyExpanded(false)
        exerciseItem!!.isLastVisible = false
        holder!!.itemView.visibility = View.GONE
    }

    /**
     * Applies the state, sets the margin and fills the keypoint before making the card visible
     * again.
     */
    fun show(expanded: Boolean, keypoint: ExerciseScopeKeypointData) {
        if (!isBound()) return
        applyExpanded(expanded)
        val itemView = holder!!.itemView
        itemView.let {
            val layoutParams = it.layoutParams as LinearLayout.LayoutParams
            // This rule differs from bind: a collapsed card overlaps by 19dp and an expanded one
            // sits flush, whatever its position.
            layoutParams.topMargin = if (!expanded) -ToastUtils.dpToPx(19) else 0
            it.layoutParams = layoutParams
        }
        bindKeypoint(keypoint)
        itemView.visibility = View.VISIBLE
    }

    /**
     * 切换展开/折叠状态，控制高度和箭头旋转
     */
    private fun applyExpanded(expanded: Boolean) {
        // The new state is written into the item, so bind can restore it through the arrow
        // rotation and collapse logic.
        exerciseItem!!.isExpand = expanded
        val itemView = holder!!.itemView
        if (!expanded) {
            itemView.layoutParams = itemView.layoutParams.apply {
                height = collapsedHeight
            }
            itemView.findViewById<ImageView>(ViewIds.arrow).rotation = 0f
            // The content area is only made transparent, so its views keep their layout and the
            // fixed card height hides the rest.
            itemView.findViewById<RelativeLayout>(ViewIds.content_container).alpha = 0f
        } else {
            itemView.layoutParams = itemView.layoutParams.apply {
                height = expandedHeight
            }
            itemView.findViewById<ImageView>(ViewIds.arrow).rotation = 180f
            itemView.findViewById<RelativeLayout>(ViewIds.content_container).alpha = 1f
        }
    }

    /**
     * Changes only the stored count and its label, with no check on the value.
     */
    fun setQuestionNum(num: Int) {
        if (!isBound()) return
        exerciseItem!!.questionNum = num
        val itemView = holder!!.itemView
        itemView.findViewById<TextView>(ViewIds.text_num).text =
            exerciseItem!!.questionNum.toString()
    }

    /**
     * The posted block in bind overwrites a value set here once it runs.
     */
    fun setExpandedHeight(height: Int) {
        expandedHeight = height
    }

    fun setCollapsedHeight(height: Int) {
        collapsedHeight = height
    }

    private fun isBound(): Boolean {
        return exerciseItem != null && holder != null
    }

    /**
     * Each callback gets the holder and item given to bind, which may differ from the controller's
     * stored holder if bind received another one.
     */
    interface ExerciseItemListener {
        fun onTitleClick(holder: ExerciseItemHolder, item: ExerciseTypeItem)
        fun onStartClick(holder: ExerciseItemHolder, item: ExerciseTypeItem)
        fun onKeypointClick(holder: ExerciseItemHolder, item: ExerciseTypeItem)
        fun onPrintClick(holder: ExerciseItemHolder, item: ExerciseTypeItem)
        fun onNumClick(holder: ExerciseItemHolder, item: ExerciseTypeItem)
    }
}
