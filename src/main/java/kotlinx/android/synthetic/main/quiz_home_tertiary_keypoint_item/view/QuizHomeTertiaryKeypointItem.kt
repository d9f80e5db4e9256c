/*
 * Extension properties on View that search the given view and its descendants for this item
 * layout's widgets, so they work on an inflated row or item view. Every read repeats the lookup.
 */
package kotlinx.android.synthetic.main.quiz_home_tertiary_keypoint_item.view

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.odaclass.mathcheck.R

// Views of layout quiz_home_tertiary_keypoint_item, as the synthetic-views compiler plugin gave them.

val View.subKeypointNameView: TextView get() = findViewById(R.id.subKeypointNameView)

val View.exerciseProgressBar: ProgressBar get() = findViewById(R.id.exerciseProgressBar)

val View.progressTextView: TextView get() = findViewById(R.id.progressTextView)

val View.startExerciseBtn: View get() = findViewById(R.id.startExerciseBtn)

/**
 * Typed as ViewGroup, so callers can reach its children directly.
 */
val View.starValueView: ViewGroup get() = findViewById(R.id.starValueView)
