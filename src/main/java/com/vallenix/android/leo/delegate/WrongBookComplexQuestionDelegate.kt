/*
 * Shows the questions from ComplexQuestionErrorCache in a pager, with left and right arrow buttons
 * for stepping and a formatted page label. It offers no wrong-book actions and sets no activity
 * result. onLoad fills the inherited list, logs the display event only when the list is non-empty,
 * and wires the arrows so they move one page within the list bounds.
 */
package com.vallenix.android.leo.delegate

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.vallenix.android.leo.activity.WrongBookComplexQuestionDetailActivity
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.leo.logic.ComplexQuestionErrorCache
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R

class WrongBookComplexQuestionDelegate(activity: WrongBookComplexQuestionDetailActivity) :
    QuestionDetailDelegate(activity) {

    private val innerViewPager by lazy { activity.findViewById<ViewPager>(R.id.view_pager) }
    override fun getViewPager(): ViewPager {
        return innerViewPager
    }

    private val pageIndex by lazy { activity.findViewById<TextView>(R.id.page_index) }
    val pageIndexView: TextView
        get() = pageIndex

    private val frogProxy = FrogProxy.createFrogProxy()

    override fun getFrogPage(): String = "applyItemErrorBookPage"

    override fun onLoad(savedInstanceState: Bundle?) {
        super.onLoad(savedInstanceState)

        questions.clear()
        questions.addAll(ComplexQuestionErrorCache.getCache())
        // Feedback is hidden for every question on this screen, and any earlier answer reveal is
        // reset.
        questions.forEach {
            it.showAnswerClicked = false
            it.showFeedBack = false
        }

        // finish() does not return, so the arrow listeners are still wired when the list is empty.
        if (questions.size == 0) {
            this.activity.finish()
        } else {
            frogProxy.logEvent(getFrogPage(), "display")
        }

        this.activity.findViewById<View>(R.id.left_arrow).setOnClickListener {
            // Stops at the first page; otherwise it moves back one page with a smooth scroll.
            if (innerViewPager.currentItem != 0) {
                innerViewPager.setCurrentItem(innerViewPager.currentItem - 1, true)
            }
        }

        this.activity.findViewById<View>(R.id.right_arrow).setOnClickListener {
            // Stops at the last index, size - 1. With 3 questions, pressing on item 2 does
            // nothing.
            if (innerViewPager.currentItem != questions.size - 1) {
                innerViewPager.setCurrentItem(innerViewPager.currentItem + 1, true)
            }
        }
    }

    override fun onPageSelected(page: Int) {
        if (questions.size > 0) {
            // The page number is passed one-based, so page 1 of 4 supplies 2 and 4 to the format
            // string.
            pageIndexView.text = ResourceUtils.getString(R.string.question_new_index_format, page + 1, questions.size)
        } else {
            pageIndexView.text = ResourceUtils.getString(R.string.question_zero_index)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wrong_book_complex_question_detail
    }
}
