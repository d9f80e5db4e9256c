package kotlinx.android.synthetic.main.activity_vertical_formula_exercise

import android.app.Activity
import com.vallenix.android.leo.ui.TopTipView
import com.vallenix.android.leo.bar.LeoTitleBar
import com.odaclass.mathcheck.R

// Views of layout activity_vertical_formula_exercise, as the synthetic-views compiler plugin gave them.

val Activity.tip_view: TopTipView get() = findViewById(R.id.tip_view)
val Activity.title_bar: LeoTitleBar get() = findViewById(R.id.title_bar)
