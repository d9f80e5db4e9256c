/*
 * Extension properties that find this layout's views in an Activity on every read. The names
 * view_pager and title_bar also appear in other layout packages here, so the import a caller picks
 * decides which id and type it gets.
 */
package kotlinx.android.synthetic.main.activity_role_and_grade_setting

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.vallenix.android.leo.bar.LeoTitleBar
import com.vallenix.android.solarcommon.ui.FbViewPager
import com.odaclass.mathcheck.R

// Views of layout activity_role_and_grade_setting, as the synthetic-views compiler plugin gave them.

val Activity.view_pager: FbViewPager get() = findViewById(R.id.view_pager)

/**
 * Only bottom_bar is plain View; the other three carry their widget types.
 */
val Activity.bottom_bar: View get() = findViewById(R.id.bottom_bar)

val Activity.btn_save: TextView get() = findViewById(R.id.btn_save)

val Activity.title_bar: LeoTitleBar get() = findViewById(R.id.title_bar)
