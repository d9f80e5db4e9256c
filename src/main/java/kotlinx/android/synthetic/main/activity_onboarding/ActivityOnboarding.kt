/*
 * Extension properties that look up an Activity's views of this layout by id on every read. The
 * declared types let callers use TextView, ImageView and ViewPager methods without casting, as
 * long as the layout's views at these ids are of those types.
 */
package kotlinx.android.synthetic.main.activity_onboarding

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.odaclass.mathcheck.R

// Views of layout activity_onboarding, as the synthetic-views compiler plugin gave them.

val Activity.skipBtn: View get() = findViewById(R.id.skipBtn)

val Activity.nextBtn: TextView get() = findViewById(R.id.nextBtn)

val Activity.stepBtn1: ImageView get() = findViewById(R.id.stepBtn1)

val Activity.stepBtn2: ImageView get() = findViewById(R.id.stepBtn2)

val Activity.stepBtn3: ImageView get() = findViewById(R.id.stepBtn3)

val Activity.contentSwitcher: ViewPager get() = findViewById(R.id.contentSwitcher)
