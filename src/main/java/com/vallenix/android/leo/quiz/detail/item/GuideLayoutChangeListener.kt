package com.vallenix.android.leo.quiz.detail.item

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.vallenix.android.leo.LeoApplication
import com.vallenix.android.leo.ViewIds
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.ui.GuideLayout
import com.odaclass.mathcheck.R

class GuideLayoutChangeListener(
    private val holder: QuizFormulaItemViewHolder,
    private val stub: ViewStub,
    val action: () -> Unit,
): View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removed before inflating, so the guide is inflated only once; a ViewStub cannot be
        // inflated a second time.
        v.removeOnLayoutChangeListener(this)
        val guide = stub.inflate()
        // The cast throws if guideContainer is not a GuideLayout.
        val container = guide.findViewById<View>(ViewIds.id.guideContainer) as GuideLayout
        container.apply {
            findViewById<ImageView>(ViewIds.id.guideBg).apply {
                setImageResource(R.mipmap.quiz_formula_guide_bg)
                val rootLayoutParams = layoutParams
                // The background covers exactly the item view's current size.
                rootLayoutParams.height = holder.itemView.height
                rootLayoutParams.width = holder.itemView.width
                layoutParams = rootLayoutParams
            }
            findViewById<SimpleDraweeView>(ViewIds.id.guideImage).apply {
                val rootLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                // Scaled from a 750x1206 layout. For example, an item 1500 wide gives width 688
                // and left margin 748.
                rootLayoutParams.width = holder.itemView.width * 344 / 750
                rootLayoutParams.height = holder.itemView.height * 547 / 1206
                rootLayoutParams.bottomMargin = holder.itemView.height * 142 / 1206
                rootLayoutParams.leftMargin = holder.itemView.width * 374 / 750
                layoutParams = rootLayoutParams
                controller = Fresco.newDraweeControllerBuilder().setUri("res://" + LeoApplication.getInstance().packageName + "/2131689529")
                    .setAutoPlayAnimations(true).build()
            }
            // Tapping anywhere on the guide dismisses it and runs the action.
            setOnClickListener(GuideDismissClickListener(this, this@GuideLayoutChangeListener))
        }
        // Records the guide as shown once it has been set up.
        PrefStore.getInstance().setQuizFormulaGuideShown(true)
    }
}
