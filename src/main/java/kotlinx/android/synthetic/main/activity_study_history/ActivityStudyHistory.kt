package kotlinx.android.synthetic.main.activity_study_history

import android.app.Activity
import com.vallenix.android.solarcommon.ui.FbViewPager
import com.odaclass.mathcheck.R

// Views of layout activity_study_history, as the synthetic-views compiler plugin gave them.

val Activity.view_pager: FbViewPager get() = findViewById(R.id.view_pager)
