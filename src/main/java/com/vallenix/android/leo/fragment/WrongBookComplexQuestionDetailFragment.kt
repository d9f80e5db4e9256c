/*
 * Shows one wrong-book question whose error record arrives as JSON in the fragment arguments, and
 * renders its solarQuestion as HTML in a QuerySectionHtmlView hosted in root. onViewCreated
 * registers with EventBus, decodes the record, renders it and applies the reported style.
 * onDestroyView detaches and caches the view and unregisters, so the two calls must stay paired.
 * Report success comes back as a QuestionIdEvent, while image, answer and feedback taps arrive as
 * broadcasts filtered by this fragment's hashCode. Report and answer events also mark the matching
 * record, by id, in QuestionErrorReporter.complexErrors or ComplexQuestionErrorCache.
 */
package com.vallenix.android.leo.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import butterknife.BindView
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.data.multiquery.ComplexQuestionErrorVO
import com.vallenix.android.leo.event.QuestionIdEvent
import com.vallenix.android.leo.fragment.base.LeoBaseFragment
import com.vallenix.android.leo.logic.ComplexQuestionErrorCache
import com.vallenix.android.leo.logic.QuestionErrorReporter
import com.vallenix.android.leo.query.QuerySectionHtmlView
import com.vallenix.android.solarcommon.broadcast.BroadcastManager
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WrongBookComplexQuestionDetailFragment : LeoBaseFragment() {
    @BindView(R.id.root_container)
    lateinit var root: FrameLayout
    private var htmlView: QuerySectionHtmlView? = null
    /**
     * A freshly decoded copy of the argument JSON, so setting flags on it does not touch the
     * shared lists; that is why the handlers also search those lists by id.
     */
    private var questionErrorVO: ComplexQuestionErrorVO? = null
    /**
     * Copied from showFeedBack; it decides which shared store the answer-click handler updates.
     */
    private var feedbackEnabled = false

    override fun innerCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return layoutInflater.inflate(
            R.layout.fragment_wrong_book_complex_question_detail,
            container,
            false,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        // The same hashCode() is what onBroadcast compares against component_hash, which ties
        // broadcasts from this view to this fragment.
        htmlView = QuerySectionHtmlView.getInstance(hashCode())
        root.removeAllViews()
        root.addView(htmlView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        htmlView!!.setBackgroundColor(Color.WHITE)
        htmlView!!.contentView.setBackgroundColor(Color.WHITE)
        // Throws if the fragment was not built through newInstance, which is what stores
        // question_error_vo.
        val arguments = arguments!!
        val vo = JsonUtils.fromJson(
            arguments.getString("question_error_vo"),
            ComplexQuestionErrorVO::class.java
        )
        val solarQuestion = vo.solarQuestion
        questionErrorVO = vo
        feedbackEnabled = vo.showFeedBack
        solarQuestion?.let {
            // Sets the default feedback label before rendering, so the first render shows it;
            // markReported later replaces it.
            it.feedbackText = ViewUtils.getString(R.string.no_help)
        }
        // True only when source is neither 14 nor 13 and the answer has not been clicked. For
        // example, source 13 gives false whatever showAnswerClicked holds, and a null
        // solarQuestion leaves only the click flag to decide.
        val mouldShowAnswerClicked: Boolean =
            solarQuestion?.source != 14 && solarQuestion?.source != 13 && !vo.showAnswerClicked
        htmlView!!.render(
            solarQuestion?.getWrongBookQuestionHtml(
                mouldShowAnswerClicked,
                vo.showFeedBack
            ), solarQuestion?.token
        )
        // Restores the reported style for a record that was reported before this view was built.
        if (questionErrorVO?.isReported == true) {
            markReported()
        }
        htmlView!!.contentView.scrollTo(0, 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReportSuccess(event: QuestionIdEvent) {
        // Events for other question ids are ignored. Only the first complexErrors entry with this
        // id is marked, and nothing changes there if no entry matches.
        if (event.questionId == questionErrorVO?.id) {
            questionErrorVO?.isReported = true
            markReported()
            // 标记已反馈
            QuestionErrorReporter.complexErrors.firstOrNull {
                it.id == event.questionId
            }?.isReported = true
        }
    }

    private fun markReported() {
        // The view's text and colour are read back from solarQuestion after pressFeedbackStyle, so
        // they show whatever that call leaves there.
        questionErrorVO?.solarQuestion?.pressFeedbackStyle(ViewUtils.getString(R.string.has_ben_feedback))
        htmlView?.setFeedbackText(questionErrorVO?.solarQuestion?.feedbackText)
        htmlView?.setFeedbackTextColor(questionErrorVO?.solarQuestion?.feedbackColor)
    }

    override fun onCreateBroadcastConfig(): BroadcastManager {
        return super.onCreateBroadcastConfig()
            .addCallback("eaglequestion.detail.show.image", this)
            .addCallback("eaglequestion_on_show_answer_clicked", this)
            .addCallback("eaglequestion.detail.feedback.pressed", this)
    }

    override fun onBroadcast(intent: Intent?) {
        super.onBroadcast(intent)
        // A missing component_hash reads as 0, so untagged broadcasts are dropped unless
        // hashCode() is 0.
        if (intent == null || intent.getIntExtra(
                "component_hash",
                0
            ) != hashCode()
        ) {
            return
        }
        when (intent.action) {
            "eaglequestion.detail.show.image" -> if (intent.hasExtra("msg")) {
                // Opens the gallery only when the broadcast carries a msg extra, which is passed
                // on as url.
                ARouter.getInstance().build("/eagle/simpleImageGallery").withString(
                    "url",
                    intent.getStringExtra("msg")
                ).navigation(context)
            }
            "eaglequestion_on_show_answer_clicked" -> if (feedbackEnabled) {
                // 详情页看解析
                QuestionErrorReporter.complexErrors.firstOrNull {
                    // Only the first entry with the same id is flagged; if there is none, the
                    // click is still logged.
                    it.id == questionErrorVO?.id
                }?.let {
                    // 标记点击过查看解析
                    it.showAnswerClicked = true
                }
                logger.extra("questionid", questionErrorVO?.id).logClick("questionDetailPage", "answer")
            } else {
                // 错题列表看解析
                ComplexQuestionErrorCache.getCache().firstOrNull {
                    it.id == questionErrorVO?.id
                }?.let {
                    // 标记点击过查看解析
                    it.showAnswerClicked = true
                }
                logger.logClick("applyItemErrorBookPage", "answer")
            }
            "eaglequestion.detail.feedback.pressed" -> {
                // Already-reported questions ignore further feedback taps, so the dialog is not
                // shown again.
                if (questionErrorVO?.isReported == true) return
                logger.extra("questionid", questionErrorVO?.id).logClick("questionDetailPage", "feedback")
                QuestionErrorReporter.showErrorReportDialog(fbActivity, questionErrorVO?.id)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (root != null) {
            root.removeView(htmlView)
        }
        // The view is removed from root before cache() is called on it.
        htmlView?.cache()
        EventBus.getDefault().unregister(this)
    }

    companion object Factory {
        fun newInstance(q: ComplexQuestionErrorVO): WrongBookComplexQuestionDetailFragment {
            val fragment = WrongBookComplexQuestionDetailFragment()
            val args = Bundle()
            // The whole record travels as JSON and is decoded again in onViewCreated.
            args.putString("question_error_vo", q.writeJson())
            fragment.arguments = args
            return fragment
        }
    }
}
