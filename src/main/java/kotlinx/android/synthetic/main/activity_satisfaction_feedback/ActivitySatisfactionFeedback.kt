/*
 * Extension properties that look up the views of this feedback layout in an Activity on every
 * read, with no caching. The four FbFlowLayout ids, the EditText and the TextView come back
 * already typed, so callers need no cast.
 */
package kotlinx.android.synthetic.main.activity_satisfaction_feedback

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.vallenix.android.solarcommon.ui.container.FbFlowLayout
import com.odaclass.mathcheck.R

// Views of layout activity_satisfaction_feedback, as the synthetic-views compiler plugin gave them.

val Activity.fl_check_function: FbFlowLayout get() = findViewById(R.id.fl_check_function)

val Activity.fl_practice_function: FbFlowLayout get() = findViewById(R.id.fl_practice_function)

val Activity.fl_class_function: FbFlowLayout get() = findViewById(R.id.fl_class_function)

val Activity.fl_activities: FbFlowLayout get() = findViewById(R.id.fl_activities)

/**
 * Typed as EditText, so callers can read the entered text without a cast.
 */
val Activity.et_others: EditText get() = findViewById(R.id.et_others)

val Activity.tv_submit: TextView get() = findViewById(R.id.tv_submit)
