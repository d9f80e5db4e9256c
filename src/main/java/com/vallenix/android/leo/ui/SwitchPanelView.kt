/*
 * A vertical list filled from a SwitchAdapter. Assigning adapter clears the children and adds one
 * view per position, in order. An adapter that is null or reports zero items leaves the existing
 * children in place.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.vallenix.android.solarcommon.ui.container.FbLinearLayout
import kotlin.jvm.JvmOverloads

class SwitchPanelView
@JvmOverloads
constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FbLinearLayout(context, attributeSet, defStyleAttrs) {

    override fun init(context: Context, inflater: LayoutInflater?, attributeSet: AttributeSet?) {
        super.init(context, inflater, attributeSet)
        orientation = LinearLayout.VERTICAL
    }

    var adapter: SwitchAdapter<*>? = null
        set(value) {
            field = value
            if (value != null && value.getCount() > 0) {
                removeAllViews()
                for (position in 0 until value.getCount()) {
                    // Index -1 appends; -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height,
                    // so a count of 3 gives three full-width rows for positions 0, 1 and 2.
                    addView(value.createView(position), -1, -2)
                }
            }
        }

    abstract class SwitchAdapter<V : View> {
        abstract fun getCount(): Int
        abstract fun createView(position: Int): V
    }

}
