/*
 * Extension properties on Fragment that find this layout's views inside the fragment's own view.
 * requireView throws IllegalStateException while the fragment has no view, for example before
 * onCreateView or after onDestroyView, so these reads belong between those two points.
 */
package kotlinx.android.synthetic.main.fragment_grade_setting

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.odaclass.mathcheck.R

// Views of layout fragment_grade_setting, as the synthetic-views compiler plugin gave them.

val Fragment.grade_0: TextView get() = requireView().findViewById(R.id.grade_0)

val Fragment.grade_1: TextView get() = requireView().findViewById(R.id.grade_1)

val Fragment.grade_2: TextView get() = requireView().findViewById(R.id.grade_2)

val Fragment.grade_3: TextView get() = requireView().findViewById(R.id.grade_3)

val Fragment.grade_4: TextView get() = requireView().findViewById(R.id.grade_4)

val Fragment.grade_5: TextView get() = requireView().findViewById(R.id.grade_5)

val Fragment.grade_6: TextView get() = requireView().findViewById(R.id.grade_6)

/**
 * Like the grade views, each read repeats the lookup.
 */
val Fragment.role_desc: TextView get() = requireView().findViewById(R.id.role_desc)

val Fragment.role_hint: TextView get() = requireView().findViewById(R.id.role_hint)
