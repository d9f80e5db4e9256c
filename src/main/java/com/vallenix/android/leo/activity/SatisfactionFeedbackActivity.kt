/*
 * Collects the reasons a user is dissatisfied and posts them, with a score, to the updateNpsV2
 * endpoint. populateFlowLayout fills four flow layouts with one toggleable CheckedTextView per
 * fixed reason, in array order, so child i of a layout stands for items[i] of its array.
 * collectCheckedNumbers relies on that match to turn the checked chips into comma-joined reason
 * numbers. The submit button is enabled only while some chip is checked or the free-text box holds
 * non-blank text. Submitting shows a progress dialog; on success a thank-you dialog replaces it
 * and the page closes after 1500 ms.
 */
package com.vallenix.android.leo.activity

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.extension.runOnUIThreadDelayed
import com.vallenix.android.leo.logic.FeedbackLogic
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.utils.KeyboardWatcher
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.ui.container.FbFlowLayout
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.vallenix.android.solarcommon.util.StringUtils
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R
import kotlinx.android.synthetic.main.activity_satisfaction_feedback.*
import retrofit2.Call

// 用户不满意时的反馈页，选中的原因和补充内容提交到 nps v2 接口
@Route(path = "/eagle/satisfactionFeedback")
class SatisfactionFeedbackActivity : LeoBaseActivity() {
    /**
     * Payload sent to updateNpsV2. Each tag field lists the checked reasons of one group as
     * comma-separated numbers, such as "1,3", or is empty when none is checked; content is the
     * trimmed free text.
     */
    data class DisSatisfactionFeedback(
        val score: Int,
        val actTag: String,
        val classTag: String,
        val evaluationTag: String,
        val exerciseTag: String,
        val content: String,
    ) : BaseData()

    /**
     * number is the code sent for the reason. It is unique only within one array, so the same
     * number means different reasons in different groups.
     */
    data class FeedbackItem(
        val reason: String,
        val number: Int
    ) : BaseData()

    /**
     * The order of each array must match the child order of its flow layout, because the numbers
     * are looked up by child position. The strings are resolved when the activity instance is
     * constructed.
     */
    private val checkFunctionItems = arrayOf(
        FeedbackItem(ViewUtils.getString(R.string.check_finish_with_no_result), 1),
        FeedbackItem(ViewUtils.getString(R.string.check_result_wrong), 2),
        FeedbackItem(ViewUtils.getString(R.string.speed_is_slow), 3),
        FeedbackItem(ViewUtils.getString(R.string.no_answer_and_analysis), 4),
        FeedbackItem(ViewUtils.getString(R.string.picture_is_blurring), 5),
        FeedbackItem(ViewUtils.getString(R.string.the_answer_is_wrong), 6),
        FeedbackItem(ViewUtils.getString(R.string.hint_is_too_rare), 7),
        FeedbackItem(ViewUtils.getString(R.string.not_question_from_my_picture), 8)
    )
    private val practiceFunctionItems = arrayOf(
        FeedbackItem(ViewUtils.getString(R.string.script_recognition_not_correct), 1),
        FeedbackItem(ViewUtils.getString(R.string.edition_is_in_complete), 2),
        FeedbackItem(ViewUtils.getString(R.string.question_or_answer_is_wrong), 3),
        FeedbackItem(ViewUtils.getString(R.string.problem_about_print), 4),
    )
    private val classFunctionItems = arrayOf(
        FeedbackItem(ViewUtils.getString(R.string.cannot_create_class), 1),
        FeedbackItem(ViewUtils.getString(R.string.cannot_join_class), 2),
        FeedbackItem(ViewUtils.getString(R.string.assign_work_problem), 3),
        FeedbackItem(ViewUtils.getString(R.string.submit_work_problem), 4),
    )
    private val activityItems = arrayOf(
        FeedbackItem(ViewUtils.getString(R.string.cannot_get_arithmetic_card), 1),
        FeedbackItem(ViewUtils.getString(R.string.not_receive_arithmetic_card), 2),
        FeedbackItem(ViewUtils.getString(R.string.cannot_query_logistics), 3),
    )

    /**
     * Read once, on first access. It is 0 when the launching intent has no "score" extra.
     */
    private val score: Int by lazy { intent.getIntExtra("score", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        logger.logEvent(frogPage, "display")
    }

    private fun setupWindow() {
        DeviceUtils.makeWindowStatusBarTransparent(window)
        DeviceUtils.applyStatusBarStyle(activity, window.decorView, true)
        KeyboardWatcher.watch(activity, true)
        bindListeners()
    }

    private fun bindListeners() {
        populateFlowLayout(R.id.fl_check_function, checkFunctionItems)
        populateFlowLayout(R.id.fl_practice_function, practiceFunctionItems)
        populateFlowLayout(R.id.fl_class_function, classFunctionItems)
        populateFlowLayout(R.id.fl_activities, activityItems)
        // Re-checks the submit rule after every edit, so typing or clearing the other-reason text
        // can enable or disable the button on its own.
        et_others.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                tv_submit.isEnabled = canSubmit()
            }
        })
        // The event is logged right after the asynchronous call is queued, so it is recorded
        // whether or not the request later succeeds.
        tv_submit.setOnClickListener {
            submitFeedback()
            logger.logEvent(frogPage, "submit")
        }
    }

    private fun submitFeedback() {
        val leoApiService = RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
        // The payload is built here, so it captures the selections as they were at the moment of
        // the tap.
        val call: Call<Void> = leoApiService.updateNpsV2(buildFeedback())
        mContextDelegate.showDialog(FeedbackLogic.SubmittingDialog::class.java)
        // Dialog handling is split between the callbacks: each outcome dismisses the progress
        // dialog shown just above.
        call.enqueue(object : RequestCallback<Void?>(this, call) {
            override fun convertData(data: Void?): Void? {
                return data
            }

            override fun onSuccess(data: Void?) {
                super.onSuccess(data)
                mContextDelegate.dismissDialog(FeedbackLogic.SubmittingDialog::class.java)
                mContextDelegate.showDialog(ThankYouDialog::class.java)
                // Keeps the thank-you dialog on screen for 1500 ms, then dismisses it and closes
                // the page.
                Runnable {
                    mContextDelegate.dismissDialog(ThankYouDialog::class.java)
                    this@SatisfactionFeedbackActivity.finish()
                }.runOnUIThreadDelayed(this@SatisfactionFeedbackActivity, 1500)
            }

            // On failure only the progress dialog is closed, and the page stays open with its
            // selections intact, so the user can tap submit again.
            override fun onError(e: Throwable?) {
                super.onError(e)
                mContextDelegate.dismissDialog(FeedbackLogic.SubmittingDialog::class.java)
            }
        })
    }

    /**
     * 构建不满意原因反馈数据.
     */
    private fun buildFeedback(): DisSatisfactionFeedback {
        val flActivities = fl_activities
        val actTag = collectCheckedNumbers(flActivities, activityItems)
        val flClassFunction = fl_class_function
        val classTag = collectCheckedNumbers(flClassFunction, classFunctionItems)
        val flCheckFunction = fl_check_function
        val evaluationTag = collectCheckedNumbers(flCheckFunction, checkFunctionItems)
        val flPracticeFunction = fl_practice_function
        val exerciseTag = collectCheckedNumbers(flPracticeFunction, practiceFunctionItems)

        val content = et_others.text.toString().trim()
        return DisSatisfactionFeedback(score, actTag, classTag, evaluationTag, exerciseTag, content)
    }

    /**
     * Works only while the layout holds exactly the chips added by populateFlowLayout, in the same
     * order; any other child type would fail the cast. For example, if children 0 and 2 of the
     * activities layout are checked, the result is "1,3".
     */
    private fun collectCheckedNumbers(
        layout: FbFlowLayout,
        items: Array<FeedbackItem>
    ): String {
        val sb = StringBuilder()
        for (i in 0 until layout.childCount) {
            val child = layout.getChildAt(i) as CheckedTextView
            if (child.isChecked) {
                // Adds a comma only between entries, so the result has no leading or trailing
                // comma, and an empty string means nothing was checked.
                if (sb.isNotEmpty()) sb.append(",")
                sb.append(items[i].number)
            }
        }
        return sb.toString()
    }

    /**
     * Each call appends chips, so this must run once per layout; a second call would add duplicate
     * children and break the match between index and item.
     */
    private fun populateFlowLayout(layoutId: Int, items: Array<FeedbackItem>) {
        val flowLayout = findViewById<FbFlowLayout>(layoutId)

        for (item in items) {
            val checkedTextView = CheckedTextView(this)
            checkedTextView.text = item.reason
            checkedTextView.gravity = Gravity.CENTER
            checkedTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            checkedTextView.setTextColor(0xff272727.toInt())
            checkedTextView.setBackgroundResource(R.drawable.selector_satisfaction_feedback_check)
            // Each tap flips the chip's checked state and then re-evaluates whether submitting is
            // allowed.
            checkedTextView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    checkedTextView.toggle()
                    tv_submit.isEnabled = canSubmit()
                }
            })
            checkedTextView.setPadding(
                ToastUtils.dpToPx(12),
                ToastUtils.dpToPx(7.5f),
                ToastUtils.dpToPx(12),
                ToastUtils.dpToPx(7.5f)
            )

            val params = FbFlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Horizontal spacing is set per child. The layout's vertical spacing is reapplied on
            // every iteration with the same 12 dp value.
            params.horizontalSpacing = ToastUtils.dpToPx(12)
            flowLayout.setVerticalSpacing(ToastUtils.dpToPx(12))

            flowLayout.addView(checkedTextView, params)
        }
    }

    /**
     * 判断用户是否至少选择了一个不满意原因（或填写了其他原因）.
     */
    private fun canSubmit(): Boolean {
        // Checks the groups in turn and returns on the first checked chip, so later groups are
        // inspected only when the earlier ones have nothing checked.
        val flCheckFunction = fl_check_function
        if (hasCheckedItem(flCheckFunction)) return true
        val flPracticeFunction = fl_practice_function
        if (hasCheckedItem(flPracticeFunction)) return true
        val flClassFunction = fl_class_function
        if (hasCheckedItem(flClassFunction)) return true
        val flActivities = fl_activities
        if (hasCheckedItem(flActivities)) return true
        // The text is not trimmed here, but isNotBlank rejects whitespace-only input, so spaces
        // alone never enable submit; buildFeedback trims what is sent.
        val etOthers = et_others.text.toString()
        if (StringUtils.isNotBlank(etOthers)) return true
        return false
    }

    /**
     * Returns at the first checked child; a layout with no children, or none checked, gives false.
     */
    private fun hasCheckedItem(layout: FbFlowLayout): Boolean {
        for (i in 0 until layout.childCount) {
            val child = layout.getChildAt(i) as CheckedTextView
            if (child.isChecked) return true
        }
        return false
    }

    override fun getFrogPage(): String {
        return "feedbackPage"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_satisfaction_feedback
    }

    /**
     * Reuses the finish dialog from NpsActivity and only swaps its message for the thank-you
     * string once the dialog has been created.
     */
    class ThankYouDialog : NpsActivity.FeedbackFinishDialog() {
        override fun onDialogCreated(dialog: Dialog?) {
            super.onDialogCreated(dialog)
            dialog?.findViewById<TextView>(R.id.dialog_text_message)?.text =
                ViewUtils.getString(R.string.thank_for_feedback)
        }
    }
}
