/*
 * Builds a shareable result card for a finished oral exercise from a JSON-encoded ShareConfig
 * stored under "share_config" in the fragment arguments. createShareView decodes that config,
 * inflates the capture layout, picks the all-correct or has-wrong variant, and fills in the
 * avatar, nickname, date, counts and time. It then shows either the knowledge-point panel or the
 * snapshot chart. For the chart it posts startSnapshot, so the cached question bitmaps are laid
 * out only after the view has been measured. onDestroy cancels the render task in loadTask if one
 * is set and still running.
 */
package com.vallenix.android.leo.fragment.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.user.UserHelper
import com.vallenix.android.leo.utils.BitmapCache
import com.vallenix.android.leo.utils.ExerciseUtils
import com.vallenix.android.leo.utils.TimeUtils
import com.vallenix.android.solar.common.ui.dialog.ShareImageDialog
import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment
import com.vallenix.android.solarcommon.util.ApeLog
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R

/**
 * Supplies the share view, content layout and layout params that FrogDialog asks for through its
 * overrides.
 */
class OralExerciseShareDialog: FrogDialog() {

    /**
     * Set in createShareView and read later by startSnapshot, so startSnapshot must not run before
     * createShareView has assigned it.
     */
    private lateinit var renderView: View

    private lateinit var shareConfig: ShareConfig

    private var loadTask: ShareImageDialog.RenderShareImageTask? = null

    abstract class ShareDialogCallback : ShareImageDialog.CancelCallback {
    }

    /**
     * Decoded from JSON in createShareView. rightNumber equal to total picks the all-correct
     * layout, ruleType 3 picks the knowledge panel, and dualColumn splits the snapshots into two
     * columns.
     */
    class ShareConfig(
            var usedTime: String,
            var total: Int,
            var rightNumber: Int,
            var dualColumn: Boolean,
            var examId: Int,
            var updatedTime: Long,
            var keyPoint: String,
            var ruleType: Int,
            var costTime : Long,
            var questionCnt : Int,
    ) : BaseData()

    override fun createShareView(): View {
        /**
         * If fromJson yields null, for example when the argument is absent, the non-null cast
         * throws before any view is built.
         */
        val config = JsonUtils.fromJson(arguments?.getString("share_config"),
                ShareConfig::class.java) as ShareConfig
        shareConfig = config
        /**
         * Inflated with no parent, so the result is a standalone view handed back to the caller.
         */
        renderView = LayoutInflater.from(context).inflate(R.layout.view_share_capture, null)

        /**
         * Exactly one of the two containers ends up visible. For example, 10 right out of 10 shows
         * container_right, while 9 out of 10 shows container_wrong.
         */
        if (shareConfig.rightNumber == shareConfig.total) {
            val containerRight: RelativeLayout = renderView.findViewById(R.id.container_right)
            containerRight.visibility = View.VISIBLE

            val containerWrong: RelativeLayout= renderView.findViewById(R.id.container_wrong)
            containerWrong.visibility = View.GONE
        } else {
            val containerRight: RelativeLayout = renderView.findViewById(R.id.container_right)
            containerRight.visibility = View.GONE

            val containerWrong: RelativeLayout= renderView.findViewById(R.id.container_wrong)
            containerWrong.visibility = View.VISIBLE
        }

        val avatarId: Int

        /**
         * Repeats the same test as above, so the avatar loads into the ImageView of whichever
         * container is visible.
         */
        if (shareConfig.total == shareConfig.rightNumber) {
            avatarId = R.id.image_avatar
        } else {
            avatarId = R.id.image_wrong_avatar
        }

        val imageAvatar = renderView.findViewById<ImageView>(avatarId)
        UserHelper.getInstance().loadAvatar(this, imageAvatar, R.mipmap.icon_home_avatar_default)

        val textNick: TextView = renderView.findViewById(R.id.text_nick)
        textNick.text = UserHelper.getInstance().getNickNameOrDefault(ResourceUtils.getString(R.string.my_baby))

        val textDate: TextView = renderView.findViewById(R.id.text_date)
        textDate.text = TimeUtils.formatDate(shareConfig.updatedTime)

        val textQuestionNum: TextView = renderView.findViewById(R.id.text_question_num)
        textQuestionNum.text = shareConfig.total.toString()

        val textExerciseTitle: TextView = renderView.findViewById(R.id.text_exercise_title)
        textExerciseTitle.text = shareConfig.keyPoint

        val ruleTypeStr = ExerciseUtils.getExerciseNameByType(shareConfig.ruleType)
        val textRuleType: TextView = renderView.findViewById(R.id.text_rule_type)
        /**
         * Inserts the display name for the rule type into the question_count_format string.
         */
        textRuleType.text = ResourceUtils.getString(R.string.question_count_format, ruleTypeStr)

        val textRightAnswerNum: TextView = renderView.findViewById(R.id.text_right_answer_num)
        textRightAnswerNum.text = ResourceUtils.getString(R.string.abs_result_correct_count, shareConfig.rightNumber)

        val textTimeNum: TextView = renderView.findViewById(R.id.text_time)
        textTimeNum.text = shareConfig.usedTime

        /**
         * For ruleType 3, the chart is hidden and no snapshot is taken. In every other case the
         * chart is shown and the bitmaps are added.
         */
        if (shareConfig.ruleType == 3) {
            val bottomChart = renderView.findViewById<View>(R.id.exercise_detail_content_container)
            bottomChart.visibility = View.GONE
            val knowledgeContainer = renderView.findViewById<View>(R.id.knowledge_container)
            knowledgeContainer.visibility = View.VISIBLE
        } else {
            val bottomChart = renderView.findViewById<View>(R.id.exercise_detail_content_container)
            bottomChart.visibility = View.VISIBLE
            val knowledgeContainer = renderView.findViewById<View>(R.id.knowledge_container)
            knowledgeContainer.visibility = View.GONE
            // post defers the layout until after a layout pass, so snapshot_container has a real
            // width when startSnapshot measures it.
            renderView.post { startSnapshot() }
        }

        // 知识点训练分享
        val knowledgeNameText = renderView.findViewById<TextView>(R.id.knowledge_name)
        /**
         * These knowledge fields are filled for every rule type, though they are only visible when
         * ruleType is 3.
         */
        knowledgeNameText.text = shareConfig.keyPoint

        val knowledgeTimeText = renderView.findViewById<TextView>(R.id.knowledge_time)
        knowledgeTimeText.text = shareConfig.usedTime

        val knowledgeRightNumText = renderView.findViewById<TextView>(R.id.knowledge_right_num)
        /**
         * Appends the localized postfix to the count, e.g. 8 followed by the
         * question_count_postfix text.
         */
        knowledgeRightNumText.text = shareConfig.rightNumber.toString() + ResourceUtils.getString(R.string.question_count_postfix)
        return renderView
    }

    // Lays the cached bitmaps out in one or two columns; returns false when memory runs out
    private fun startSnapshot(): Boolean {
            try {
                val bitmaps = BitmapCache.getBitmapArray()
                val count = bitmaps.size

                // Two-column mode computes a shared scale from the container width, then splits
                // the bitmap list between two child containers.
                if (shareConfig.dualColumn) {
                    val snapshotContainer: LinearLayout = renderView.findViewById(R.id.snapshot_container)
                    // The available width is the container width minus 52dp of padding. This is
                    // only meaningful after layout, which is why the call is posted.
                    val scaleS =
                            BitmapCache.fitScale(
                                bitmaps,
                                1f,
                                 snapshotContainer.width - ToastUtils.dpToPx(52)
                            )

                    // The first column takes the extra bitmap when the count is odd. For example,
                    // a count of 5 gives 5/2 + 1 = 3, so indices 0 to 2 go left and 3 to 4 go
                    // right. A count of 4 gives 2 on each side.
                    val endIndex = count / 2 + count.rem(2)
                    BitmapCache.addBitmapViews(activity, renderView.findViewById(R.id.snapshot_container_1),
                            bitmaps, scaleS, 0, endIndex)
                    BitmapCache.addBitmapViews(activity, renderView.findViewById(R.id.snapshot_container_2),
                            bitmaps, scaleS, endIndex, count)
                } else {
                    val snapshotContainer = renderView.findViewById<LinearLayout>(R.id.snapshot_container)
                    // Single-column mode clears the container and stacks every bitmap vertically
                    // and centred, at scale 1.
                    snapshotContainer.removeAllViews()
                    snapshotContainer.orientation = LinearLayout.VERTICAL
                    snapshotContainer.gravity = Gravity.CENTER_HORIZONTAL
                    BitmapCache.addBitmapViews(activity, snapshotContainer, bitmaps, 1f, 0, count)
                }
            } catch (e: OutOfMemoryError) {
                ApeLog.error(this, e)
                ToastUtils.showToast(R.string.too_many_share_content)
                dismiss()
                return false
            } catch (e: Throwable) {
                ApeLog.error(this, e)
            }
        return true
    }

    override val frogPageName: String get() {
        return ""
    }

    override val contentLayoutId: Int get() {
        return R.layout.dialog_oral_exercise_share_image
    }

    /**
     * Full width, height wrapped to the content, and a 16dp margin on every side.
     */
    override fun createLayoutParams(): FrameLayout.LayoutParams {
        val margin = ToastUtils.dpToPx(16)
        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(margin, margin, margin, margin)
        return params
    }

    override fun bindDialog(dialogFragment: BaseDialogFragment?, dialog: Dialog?) {
        super.bindDialog(dialogFragment, dialog)
        // The non-null assertion throws if the base class passes a null dialog.
        ButterKnife.bind(this, dialog!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reads the field once into a local so the null check and the cancel act on the same task.
        // cancel(true) allows a running task to be interrupted, and a task already cancelled is
        // left alone.
        val task = loadTask
        if (task != null && !task.isCancelled) {
            task.cancel(true)
        }
    }

}
