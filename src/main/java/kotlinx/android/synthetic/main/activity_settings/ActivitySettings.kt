package kotlinx.android.synthetic.main.activity_settings

import android.app.Activity
import android.widget.TextView
import com.vallenix.android.leo.ui.LeoSectionItemCell
import com.vallenix.android.leo.ui.SwitchPanelView
import com.odaclass.mathcheck.R

// Views of layout activity_settings, as the synthetic-views compiler plugin gave them.

val Activity.switch_panel_view: SwitchPanelView get() = findViewById(R.id.switch_panel_view)

val Activity.cell_about: LeoSectionItemCell get() = findViewById(R.id.cell_about)

val Activity.text_logout: TextView get() = findViewById(R.id.text_logout)
