/*
 * Lets the user pick an exercise grade, semester and textbook from three groups of views, where
 * each group acts as a single-choice set tracked only through each view's selected flag and an
 * enum value stored in its tag. onCreate reads the stored ExerciseConfig, then setupViews tags
 * each view by position, preselects the views matching the config and attaches click listeners.
 * Each listener clears the old pick in its group, marks its own view and calls
 * updateConfirmButton. Confirm builds a fresh config from the selected tags, saves it, sets the
 * grade-selected flag, logs the choice and closes the screen.
 */
package com.vallenix.android.leo.activity

import android.os.Bundle
import android.view.View
import butterknife.BindView
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.bar.LeoTitleBar
import com.vallenix.android.leo.data.BookType
import com.vallenix.android.leo.data.ExerciseConfig
import com.vallenix.android.leo.data.ExerciseGrade
import com.vallenix.android.leo.data.SemesterType
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.leo.utils.ExerciseUtils
import com.odaclass.mathcheck.R
import kotlinx.android.synthetic.main.activity_exercise_config.*

class ExerciseConfigActivity : LeoBaseActivity() {

    @BindView(R.id.title_bar)
    lateinit var titleBar: LeoTitleBar

    @BindView(R.id.semester_container)
    lateinit var semesterContainer: View

    @BindView(R.id.book_container)
    lateinit var bookContainer: View

    @BindView(R.id.confirm)
    lateinit var confirmBtn: View

    // Stored config, used only to preselect views; it is never written back, because confirm saves
    // a new ExerciseConfig instead.
    private var config: ExerciseConfig? = null
    // These three lists stay empty until setupViews runs, so findSelectedViews returns three nulls
    // before then.
    private var gradeViews: List<View> = ArrayList()
    private var semesterViews: List<View> = ArrayList()
    private var bookViews: List<View> = ArrayList()

    override fun getLayoutId(): Int = R.layout.activity_exercise_config

    override fun getFrogPage(): String = "exerciseChangeGradePage"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceUtils.makeStatusBarTransparent(this)
        DeviceUtils.applyStatusBarStyle(this, window.decorView, true)

        titleBar.setBarDelegate(object : LeoTitleBar.LeoTitleBarDelegate() {
            override fun onBackIntercepted(): Boolean {
                logger.logClick(frogPage, "back")
                finish()
                return true
            }
        })

        // Runs before setupViews, while every list is empty, so it always disables confirm; the
        // call at the end of setupViews sets the real state.
        updateConfirmButton()
        // Must be read before setupViews, which compares every tag against it.
        config = ExerciseUtils.getExerciseConfig()
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        logger.logEvent(frogPage, "display")
    }

    private fun setupViews() {
        gradeViews = listOf<View>(
            grade_0,
            grade_1,
            grade_2,
            grade_3,
            grade_4,
            grade_5,
            grade_6
        )
        // A view gets the enum constant at its own index, so grade_0..grade_6 must follow the
        // order of ExerciseGrade.values(), which needs at least seven constants.
        gradeViews.forEachIndexed { index, view ->
            view.tag = ExerciseGrade.values()[index]
            // With a null config, config?.grade is null and never equals an enum tag, so no grade
            // starts selected and confirm stays disabled.
            view.isSelected = view.tag == config?.grade
            view.setOnClickListener(GradeClickListener(view, this))
        }
        semesterViews = listOf<View>(
            semester_1,
            semester_2
        )
        semesterViews.forEachIndexed { index, view ->
            view.tag = SemesterType.values()[index]
            view.isSelected = view.tag == config?.semester
            view.setOnClickListener(SemesterClickListener(view, this))
        }
        // Grade ZERO has no semester or textbook choice
        if (config?.grade == ExerciseGrade.ZERO) {
            semesterContainer.visibility = View.GONE
        } else {
            semesterContainer.visibility = View.VISIBLE
        }
        bookViews = listOf<View>(
            book_1,
            book_2,
            book_3
        )
        bookViews.forEachIndexed { index, view ->
            view.tag = BookType.values()[index]
            view.isSelected = view.tag == config?.book
            view.setOnClickListener(BookClickListener(view, this))
        }
        // Same rule as the semester container, so the two groups are always hidden or shown
        // together at startup.
        if (config?.grade == ExerciseGrade.ZERO) {
            bookContainer.visibility = View.GONE
        } else {
            bookContainer.visibility = View.VISIBLE
        }

        confirmBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val result = ExerciseConfig()

                val (selectedGradeView, selectedSemesterView, selectedBookView) = findSelectedViews()
                // A group with no selection falls back to DEFAULT. After a ZERO grade is clicked,
                // the semester and book picks have been cleared, so those two fields get DEFAULT.
                result.grade = if (selectedGradeView == null) ExerciseGrade.DEFAULT else selectedGradeView.tag as ExerciseGrade
                result.semester = if (selectedSemesterView == null) SemesterType.DEFAULT else selectedSemesterView.tag as SemesterType
                result.book = if (selectedBookView == null) BookType.DEFAULT else selectedBookView.tag as BookType
                ExerciseUtils.setExerciseConfig(result)
                // Records that a grade was chosen, separately from the saved config.
                PrefStore.getInstance().isExerciseGradeSelected = true
                logger.extra("textbookid", result.book.id)
                    .extra("grade", result.grade.gradeId)
                    .extra("semesterid", result.semester.id)
                    .logClick(frogPage, "submit")
                finish()
            }
        })

        updateConfirmButton()
    }

    // && binds tighter than ||, so this reads grade chosen and (ZERO or (semester and book)). For
    // example, ZERO alone enables confirm, while a non-zero grade with a semester but no book
    // disables it.
    private fun updateConfirmButton() {
        val (selectedGradeView, selectedSemesterView, selectedBookView) = findSelectedViews()
        confirmBtn.isEnabled = selectedGradeView != null && (
                selectedGradeView.tag == ExerciseGrade.ZERO || selectedSemesterView != null && selectedBookView != null
                )
    }

    // Each find returns the first selected view. The listeners keep at most one view selected per
    // group.
    private fun findSelectedViews(): Triple<View?, View?, View?> {
        val selectedGradeView = gradeViews.find { it.isSelected }
        val selectedSemesterView = semesterViews.find { it.isSelected }
        val selectedBookView = bookViews.find { it.isSelected }
        return Triple(selectedGradeView, selectedSemesterView, selectedBookView)
    }

    // Registered on its own view, so the stored view is the clicked one and the v argument is not
    // needed.
    private class GradeClickListener(private val view: View, private val activity: ExerciseConfigActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            // Tapping the current pick does nothing, so clicks can change a group's selection but
            // never empty it.
            if (view.isSelected) {
                return
            }
            activity.gradeViews.find { it.isSelected }?.isSelected = false
            view.isSelected = true
            if (view.tag == ExerciseGrade.ZERO) {
                activity.semesterContainer.visibility = View.GONE
                activity.bookContainer.visibility = View.GONE
                // Clears the hidden picks, so going back to a non-zero grade makes the user choose
                // a semester and book again before confirm is enabled.
                activity.semesterViews.forEach { it.isSelected = false }
                activity.bookViews.forEach { it.isSelected = false }
            } else {
                activity.semesterContainer.visibility = View.VISIBLE
                activity.bookContainer.visibility = View.VISIBLE
            }
            activity.updateConfirmButton()
        }
    }

    // Same single-choice pattern as the grade listener, but it leaves container visibility
    // unchanged.
    private class SemesterClickListener(private val view: View, private val activity: ExerciseConfigActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            if (view.isSelected) {
                return
            }
            activity.semesterViews.find { it.isSelected }?.isSelected = false
            view.isSelected = true
            activity.updateConfirmButton()
        }
    }

    // Works the same way as SemesterClickListener, for the book group.
    private class BookClickListener(private val view: View, private val activity: ExerciseConfigActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            if (view.isSelected) {
                return
            }
            activity.bookViews.find { it.isSelected }?.isSelected = false
            view.isSelected = true
            activity.updateConfirmButton()
        }
    }
}
