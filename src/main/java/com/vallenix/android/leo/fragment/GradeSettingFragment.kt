/*
 * Shows a row of grade labels and a role greeting, keeps one grade label selected, and reports
 * grade taps over EventBus. onViewCreated reads the starting grade and role from the arguments,
 * gives each label a click handler and a seasonal prefix, then selects the starting grade and
 * fills in the greeting. A tap goes through applyGrade, which updates the selection locally before
 * posting a ScrollPositionEvent. The fragment subscribes to EventBus from onViewCreated until
 * onDestroyView, and each SelectionEvent posted in that window rewrites the greeting on the main
 * thread.
 */
package com.vallenix.android.leo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vallenix.android.leo.data.ExerciseGrade
import com.vallenix.android.leo.event.ScrollPositionEvent
import com.vallenix.android.leo.event.SelectionEvent
import com.vallenix.android.leo.fragment.base.LeoBaseFragment
import com.vallenix.android.leo.utils.DateUtils
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R
import kotlinx.android.synthetic.main.fragment_grade_setting.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GradeSettingFragment : LeoBaseFragment() {

    /**
     * Built on each access because the synthetic views exist only after inflation and change
     * with each created view; access must follow innerCreateView.
     */
    private val gradeViews: Map<Int, TextView>
        get() = mapOf(
            ExerciseGrade.ZERO.gradeId to grade_0,
            ExerciseGrade.ONE.gradeId to grade_1,
            ExerciseGrade.TWO.gradeId to grade_2,
            ExerciseGrade.THREE.gradeId to grade_3,
            ExerciseGrade.FOUR.gradeId to grade_4,
            ExerciseGrade.FIVE.gradeId to grade_5,
            ExerciseGrade.SIX.gradeId to grade_6
        )

    override fun innerCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater!!.inflate(R.layout.fragment_grade_setting, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration waits until the layout is inflated, so SelectionEvent handling can write to
        // role_desc and role_hint; onDestroyView undoes it.
        EventBus.getDefault().register(this)
        // Missing arguments fall back to grade 0 and role -1, and role -1 makes getRoleTexts
        // return blank texts, so the greeting keeps its layout text.
        val grade = arguments?.getInt("grade", 0) ?: 0
        val sourceRole = arguments?.getInt("role", -1) ?: -1
        // The lambda's grade is the map key and shadows the argument read above, so each label's
        // click applies that label's own grade id.
        gradeViews.forEach { (grade, view) ->
            view.setOnClickListener { applyGrade(grade) }
            decorateGradeLabel(grade, view)
        }
        updateSelectedGrade(grade)
        // Passing the initial role through the subscriber method reuses its blank-text guard
        // instead of setting the labels directly.
        onRoleStateChanged(SelectionEvent(sourceRole))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with register in onViewCreated; without it the bus would keep delivering events
        // to a fragment whose views are gone.
        EventBus.getDefault().unregister(this)
    }

    // In July and August, valid grades other than ZERO get the "升" prefix
    private fun decorateGradeLabel(grade: Int, view: TextView) {
        val month = DateUtils.getCurrentMonth()
        if (month !in 7..8 || !ExerciseGrade.isValidGrade(grade) || grade == ExerciseGrade.ZERO.gradeId) return
        // Each call prepends to whatever text the label already holds, so it must run once per
        // inflated view, as onViewCreated does.
        view.text = "升${view.text}"
    }

    private fun updateSelectedGrade(grade: Int) {
        // Every label is cleared and then only the match is set, so at most one stays selected,
        // and a grade id that matches no key leaves all of them cleared.
        gradeViews.forEach { (g, view) ->
            view.isSelected = false
            if (grade == g) {
                view.isSelected = true
            }
        }
    }

    private fun applyGrade(grade: Int) {
        // The selection changes before the post, so the highlight moves even if no subscriber
        // handles ScrollPositionEvent.
        updateSelectedGrade(grade)
        EventBus.getDefault()
            .post(ScrollPositionEvent(grade))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoleStateChanged(event: SelectionEvent) {
        // An index outside 0..2 yields two empty strings, and the blank check below then leaves
        // both labels unchanged.
        val (roleText, hintText) = getRoleTexts(event.index)
        if (roleText.isNotBlank()) {
            role_desc.text = roleText
            role_hint.text = hintText
        }
    }

    private fun getRoleTexts(role: Int): Pair<String, String> {
        var roleText = ""
        var hintText = ""
        // Indices 0, 1 and 2 choose the greeting and prompt resources for child, parent and
        // teacher, each with its own prompt wording.
        when (role) {
            0 -> {
                roleText = ViewUtils.getString(R.string.hello_baby)
                hintText = ViewUtils.getString(R.string.please_select_your_grade)
            }
            1 -> {
                roleText = ViewUtils.getString(R.string.hello_parent)
                hintText = ViewUtils.getString(R.string.please_select_grade_of_baby)
            }
            2 -> {
                roleText = ViewUtils.getString(R.string.hello_teacher)
                hintText = ViewUtils.getString(R.string.select_your_grade_please)
            }
        }
        return roleText to hintText
    }
}
