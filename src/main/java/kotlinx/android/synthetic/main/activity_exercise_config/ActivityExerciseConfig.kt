/*
 * Extension properties that look up an Activity's views of this layout by id, all typed only as
 * View. Each read calls findViewById again, so nothing is cached, and a read is only useful once
 * this layout is the activity's content.
 */
package kotlinx.android.synthetic.main.activity_exercise_config

import android.app.Activity
import android.view.View
import com.odaclass.mathcheck.R

// Views of layout activity_exercise_config, as the synthetic-views compiler plugin gave them.

val Activity.grade_0: View get() = findViewById(R.id.grade_0)
/**
 * Typed as plain View like grade_0, so callers must cast before using anything more specific than
 * View.
 */
val Activity.grade_1: View get() = findViewById(R.id.grade_1)
val Activity.grade_2: View get() = findViewById(R.id.grade_2)
val Activity.grade_3: View get() = findViewById(R.id.grade_3)
val Activity.grade_4: View get() = findViewById(R.id.grade_4)
val Activity.grade_5: View get() = findViewById(R.id.grade_5)
val Activity.grade_6: View get() = findViewById(R.id.grade_6)
val Activity.semester_1: View get() = findViewById(R.id.semester_1)
val Activity.semester_2: View get() = findViewById(R.id.semester_2)
val Activity.book_1: View get() = findViewById(R.id.book_1)
val Activity.book_2: View get() = findViewById(R.id.book_2)
val Activity.book_3: View get() = findViewById(R.id.book_3)
