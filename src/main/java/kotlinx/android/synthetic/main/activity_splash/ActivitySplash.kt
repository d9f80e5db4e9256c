package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.odaclass.mathcheck.R

// Views of layout activity_splash, as the synthetic-views compiler plugin gave them.

val Activity.image_welcome: ImageView get() = findViewById(R.id.image_welcome)

val Activity.btn_skip: TextView get() = findViewById(R.id.btn_skip)
