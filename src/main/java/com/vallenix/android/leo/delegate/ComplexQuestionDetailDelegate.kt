/*
 * Shows the questions from QuestionErrorReporter.complexErrors in a pager, records which ones were
 * displayed, and lets the user add or remove the current question from the wrong book through
 * network calls. onLoad fills the inherited questions list and wires the click listeners.
 * onPageSelected refreshes the index label and the wrong-book button, and records the displayed
 * id. toggleErrorBook chooses between the add and remove requests, and a successful reply goes
 * through setErrorBookState. saveResult reports the displayed ids back to the caller and merges
 * them into the stored watched list.
 */
package com.vallenix.android.leo.delegate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.vallenix.android.leo.activity.WrongBookComplexQuestionDetailActivity
import com.vallenix.android.leo.data.multiquery.ComplexQuestionErrorVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.event.LogoutEvent
import com.vallenix.android.leo.fragment.dialog.LoadingDialogFragment
import com.vallenix.android.leo.fragment.dialog.QueryDetailSlideGuideDialog
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.leo.logic.QuestionErrorReporter
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus

class ComplexQuestionDetailDelegate(activity: WrongBookComplexQuestionDetailActivity) :
    QuestionDetailDelegate(activity) {
    /**
     * Resolved on first access rather than at construction, so the activity must already contain
     * R.id.view_pager when any listener or getViewPager first touches it.
     */
    private val innerViewPager by lazy { activity.findViewById<ViewPager>(R.id.view_pager) }
    override fun getViewPager(): ViewPager {
        return innerViewPager
    }

    private val pageIndex by lazy { activity.findViewById<TextView>(R.id.page_index) }
    /**
     * Read-only access to the lazily found page label, used by onPageSelected.
     */
    val pageIndexView: TextView
        get() = pageIndex

    private val imageFlag by lazy { activity.findViewById<ImageView>(R.id.image_wrong_book_flag) }
    private val textFlag by lazy { activity.findViewById<TextView>(R.id.text_wrong_book_flag) }

    private val containerWrongBook by lazy { activity.findViewById<View>(R.id.container_wrong_book) }
    private val ivBack by lazy { activity.findViewById<View>(R.id.iv_back) }

    /**
     * Becomes true after any add or remove succeeds and stays true; saveResult reads it to decide
     * whether to post the event.
     */
    private var errorBookChanged = false
    private val frogProxy = FrogProxy.createFrogProxy()
    /**
     * Holds the ids of questions shown on a page this session, in first-shown order and without
     * duplicates. onPageSelected checks contains before adding, so revisiting a page adds nothing.
     */
    private val changedIds: ArrayList<String> = arrayListOf()

    override fun getFrogPage(): String = "questionDetailPage"

    override fun onLoad(savedInstanceState: Bundle?) {
        super.onLoad(savedInstanceState)

        // Reset so that a repeated onLoad does not carry over the flag or ids from an earlier
        // load.
        errorBookChanged = false
        changedIds.clear()

        // addAll copies references, so the flags set below change the same objects held in
        // complexErrors.
        questions.clear()
        questions.addAll(QuestionErrorReporter.complexErrors)
        questions.forEach {
            it.showAnswerClicked = false
            it.showFeedBack = true
        }

        // finish() does not return from onLoad, so the listeners and the guide check below still
        // run with an empty list.
        if (questions.size == 0) {
            this.activity.finish()
        }

        containerWrongBook.setOnClickListener {
            // getOrNull ignores the click when the current pager index has no matching question.
            questions.getOrNull(innerViewPager.currentItem)?.run { toggleErrorBook(this) }
        }
        ivBack.setOnClickListener {
            activity.onBackPressed()
        }

        val prefStore = PrefStore.getInstance()
        // The guide appears only once and only when there is more than one question to swipe
        // through; the flag is stored straight after showing it.
        if (!prefStore.isFrequentComplexQuestionSlideGuide && questions.size > 1) {
            activity.contextDelegate.showDialog(QueryDetailSlideGuideDialog::class.java,
                Bundle().apply {
                    putString("desc", ResourceUtils.getString(R.string.scroll_to_view_other_question))
                    putString("frog_page", getFrogPage())
                })
            PrefStore.getInstance().setFrequentComplexQuestionSlideGuide(true)
        }
    }

    override fun onPageSelected(page: Int) {
        if (questions.size > 0) {
            containerWrongBook.visibility = View.VISIBLE
            // The label is one-based, so page 0 of 3 questions shows "1/3".
            pageIndexView.text = "${page + 1}/${questions.size}"
            updateAddButton(questions[page].isInErrorBook)
            if (!changedIds.contains(questions[page].id)) {
                changedIds.add(questions[page].id)
            }
            frogProxy.extra("questionid", questions.getOrNull(page)?.id)
                .logEvent(getFrogPage(), "display")
        } else {
            pageIndexView.text = "0/0"
            containerWrongBook.visibility = View.INVISIBLE
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_frequent_complex_question_detail
    }

    /**
     * Chooses by the current isInErrorBook value; the flag itself only flips later, in
     * setErrorBookState, after the server reports success.
     */
    private fun toggleErrorBook(vo: ComplexQuestionErrorVO) {
        if (vo.isInErrorBook) {
            frogProxy.extra("questionid", vo.id).logClick(getFrogPage(), "cancelMyError")
            removeFromWrongBook(vo)
        } else {
            frogProxy.extra("questionid", vo.id).logClick(getFrogPage(), "myError")
            addToWrongBook(vo)
        }
    }

    private fun addToWrongBook(vo: ComplexQuestionErrorVO) {
        // Leo questions are sent by leoQuestion.questionId and others by solarQuestion.token; the
        // !! means the matching field must be non-null for that kind of question.
        val call = if (vo.isLeoQuestion()) {
            RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
                .addLeoQuestionToWrongBook(vo.leoQuestion!!.questionId)
        } else {
            RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
                .addComplexToWrongBook(vo.solarQuestion!!.token, 1)
        }
        // The loading dialog is shown before enqueueing and is dismissed in onComplete, not in
        // onSuccess.
        activity.contextDelegate.showDialog(LoadingDialogFragment::class.java)
        call.enqueue(object : RequestCallback<Void>(activity, call) {
            override fun onSuccess(t: Void?) {
                super.onSuccess(t)
                ToastUtils.showToast(R.string.added_to_my_wrong_book)
                // Passes the id rather than vo, so the list entry is found again when the reply
                // arrives.
                setErrorBookState(vo.id, true)
            }

            override fun onComplete() {
                super.onComplete()
                activity.contextDelegate.dismissDialog(LoadingDialogFragment::class.java)
            }

            override fun convertData(t: Void?): Void? {
                return t
            }
        })
    }

    /**
     * The button is redrawn with the new state whatever page is current when the reply arrives. If
     * no question has this id, the list is unchanged but the button and flag are still updated.
     */
    private fun setErrorBookState(id: String, inWrongBook: Boolean) {
        questions.find { it.id == id }?.isInErrorBook = inWrongBook
        updateAddButton(inWrongBook)
        errorBookChanged = true
    }

    private fun removeFromWrongBook(vo: ComplexQuestionErrorVO) {
        val call = if (vo.isLeoQuestion()) {
            RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
                .deleteLeoQuestionFromWrongBook(vo.leoQuestion!!.questionId)
        } else {
            RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
                .deleteComplexQuestion(vo.solarQuestion!!.token)
        }
        activity.contextDelegate.showDialog(LoadingDialogFragment::class.java)
        call.enqueue(object : RequestCallback<Void>(activity, call) {
            override fun onSuccess(t: Void?) {
                super.onSuccess(t)
                ToastUtils.showToast(R.string.removed_from_my_wrong_book)
                setErrorBookState(vo.id, false)
            }

            override fun onComplete() {
                super.onComplete()
                activity.contextDelegate.dismissDialog(LoadingDialogFragment::class.java)
            }

            override fun convertData(t: Void?): Void? {
                return t
            }
        })
    }

    /**
     * Posts LogoutEvent when any wrong-book change succeeded. Returns RESULT_OK with the displayed
     * ids as "id_list" when at least one page was shown; otherwise it returns RESULT_CANCELED.
     */
    override fun saveResult() {
        if (errorBookChanged) {
            EventBus.getDefault().post(LogoutEvent())
        }
        if (changedIds.isNotEmpty()) {
            activity.setResult(
                Activity.RESULT_OK,
                Intent().also { it.putStringArrayListExtra("id_list", changedIds) })
            val prefStore = PrefStore.getInstance()
            // A null stored list is skipped by the ?. call below. Example: with displayed ids [b,
            // a] and stored ids [a, c], the list becomes [b, a, c].
            val list = prefStore.frequentErrorWatchedIdList
            // Ids viewed in this session go first, followed by previously stored ones
            val newList = arrayListOf<String>()
            newList.addAll(changedIds)
            list?.forEach {
                if (!newList.contains(it)) {
                    newList.add(it)
                }
            }
            PrefStore.getInstance().frequentErrorWatchedIdList = newList
        } else {
            activity.setResult(Activity.RESULT_CANCELED)
        }
    }

    /**
     * Switches both the icon and the label between the added and not-added looks.
     */
    private fun updateAddButton(inErrorBook: Boolean) {
        if (inErrorBook) {
            imageFlag.setImageResource(R.mipmap.icon_errorbook_added)
            textFlag.text = ResourceUtils.getString(R.string.added_to_my_wrong_book)
        } else {
            imageFlag.setImageResource(R.mipmap.icon_errorbook_add)
            textFlag.text = ResourceUtils.getString(R.string.add_to_my_wrong_book)
        }
    }
}
