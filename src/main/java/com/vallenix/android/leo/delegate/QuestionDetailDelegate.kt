/*
 * Base class for the detail-screen delegates. It holds the activity and a shared questions list,
 * and declares the frog page, page-selection, pager and layout hooks that subclasses must supply.
 * onLoad and saveResult default to doing nothing.
 */
package com.vallenix.android.leo.delegate

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.vallenix.android.leo.activity.WrongBookComplexQuestionDetailActivity
import com.vallenix.android.leo.data.multiquery.ComplexQuestionErrorVO

abstract class QuestionDetailDelegate(val activity: WrongBookComplexQuestionDetailActivity) {
    abstract fun getFrogPage(): String

    abstract fun onPageSelected(page: Int)

    abstract fun getViewPager(): ViewPager

    abstract fun getLayoutId(): Int

    /**
     * Subclasses fill this in onLoad; onPageSelected reads it by pager index.
     */
    val questions: ArrayList<ComplexQuestionErrorVO> = arrayListOf()

    open fun onLoad(savedInstanceState: Bundle?) {

    }

    open fun saveResult() {

    }
}
