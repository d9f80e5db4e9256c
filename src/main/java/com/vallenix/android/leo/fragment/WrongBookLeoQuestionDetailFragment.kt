/*
 * Shows one wrong-book question from a JSON error record in the fragment arguments, and renders
 * its leoQuestion in a KnowledgeUsageHtmlView hosted in root. onViewCreated registers with
 * EventBus, decodes and renders the record, and marks feedback as succeeded for reported records.
 * onDestroyView detaches and caches the view and unregisters, keeping that pair balanced. Report
 * success arrives as a QuestionIdEvent, and answer and feedback taps arrive as broadcasts filtered
 * by this fragment's hashCode. Both paths mark the matching record, by id, in
 * QuestionErrorReporter.complexErrors or ComplexQuestionErrorCache.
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
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.data.multiquery.ComplexQuestionErrorVO
import com.vallenix.android.leo.event.QuestionIdEvent
import com.vallenix.android.leo.fragment.base.LeoBaseFragment
import com.vallenix.android.leo.logic.ComplexQuestionErrorCache
import com.vallenix.android.leo.logic.QuestionErrorReporter
import com.vallenix.android.leo.query.KnowledgeUsageHtmlView
import com.vallenix.android.solarcommon.broadcast.BroadcastManager
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WrongBookLeoQuestionDetailFragment : LeoBaseFragment() {
    @BindView(R.id.root_container)
    lateinit var root: FrameLayout
    private var htmlView: KnowledgeUsageHtmlView? = null
    private var questionErrorVO: ComplexQuestionErrorVO? = null
    /**
     * Taken from showFeedBack; it picks which shared store answer clicks update.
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
        // The hashCode() passed here is the value onBroadcast expects in component_hash.
        htmlView = KnowledgeUsageHtmlView.obtain(hashCode())
        root.removeAllViews()
        root.addView(htmlView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        htmlView!!.setBackgroundColor(Color.WHITE)
        htmlView!!.contentView.setBackgroundColor(Color.WHITE)
        // Throws when arguments are missing; newInstance is what sets question_error_vo.
        val arguments = arguments!!
        val vo = JsonUtils.fromJson(
            arguments.getString("question_error_vo"),
            ComplexQuestionErrorVO::class.java
        )
        questionErrorVO = vo
        feedbackEnabled = vo.showFeedBack
        htmlView!!.render(vo.leoQuestion, vo.id)
        // Re-applies the succeeded state for a record that was reported earlier.
        if (questionErrorVO?.isReported == true) {
            htmlView?.setFeedbackSucceed()
        }
        htmlView!!.contentView.scrollTo(0, 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReportSuccess(event: QuestionIdEvent) {
        // Only the first complexErrors entry with this id is marked. questionErrorVO itself is
        // left unchanged here, so its isReported keeps the decoded value.
        if (event.questionId == questionErrorVO?.id) {
            htmlView?.setFeedbackSucceed()
            // 标记已反馈
            QuestionErrorReporter.complexErrors.firstOrNull {
                it.id == event.questionId
            }?.isReported = true
        }
    }

    override fun onCreateBroadcastConfig(): BroadcastManager {
        return super.onCreateBroadcastConfig()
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
            "eaglequestion_on_show_answer_clicked" -> if (feedbackEnabled) {
                // 详情页看解析
                QuestionErrorReporter.complexErrors.firstOrNull {
                    // Entries are matched by the record id; if none matches, nothing is flagged
                    // but the click is still logged.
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
                // No isReported check is made here, so each tap logs the click and opens the
                // report dialog.
                logger.extra("questionid", questionErrorVO?.id).logClick("questionDetailPage", "feedback")
                QuestionErrorReporter.showErrorReportDialog(fbActivity, questionErrorVO?.id)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (root != null) {
            // The view is removed from root before cache() is called on it.
            root.removeView(htmlView)
        }
        htmlView?.cache()
        EventBus.getDefault().unregister(this)
    }

    companion object Factory {
        fun newInstance(q: ComplexQuestionErrorVO): WrongBookLeoQuestionDetailFragment {
            val fragment = WrongBookLeoQuestionDetailFragment()
            val args = Bundle()
            // The record travels as JSON and is decoded in onViewCreated.
            args.putString("question_error_vo", q.writeJson())
            fragment.arguments = args
            return fragment
        }
    }
}
