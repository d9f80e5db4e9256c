package kotlinx.android.synthetic.main.quiz_home_tertiary_challenge_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.odaclass.mathcheck.R

// Views of layout quiz_home_tertiary_challenge_item, as the synthetic-views compiler plugin gave them.

val View.challengeNameView: TextView get() = findViewById(R.id.challengeNameView)

val View.challengeIcon: ImageView get() = findViewById(R.id.challengeIcon)

val View.startChallengeBtn: View get() = findViewById(R.id.startChallengeBtn)
