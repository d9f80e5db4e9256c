package kotlinx.android.synthetic.main.view_leo_feedback_finish_dialog.view

import android.view.View
import android.widget.TextView
import com.odaclass.mathcheck.R

// Views of layout view_leo_feedback_finish_dialog, as the synthetic-views compiler plugin gave them.

val View.dialog_text_message: TextView get() = findViewById(R.id.dialog_text_message)
