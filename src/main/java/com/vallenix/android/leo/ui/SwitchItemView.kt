/*
 * A section cell whose right-hand image works as an on/off switch. Tapping the image flips state,
 * which swaps the image, and then passes the old and new values to stateChangeListener. Setting
 * state from code updates the image but does not call the listener.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import com.vallenix.android.solarcommon.util.ApeLog
import com.vallenix.android.solarcommon.util.ReflectUtils
import kotlin.jvm.JvmOverloads

class SwitchItemView
@JvmOverloads
constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
)
    : LeoSectionItemCell(context, attributeSet, defStyleAttr) {

    var state = SwitchState.OFF
        set(value) {
            field = value
            rightIcon?.setImageResource(state.resId)
            invalidate()
        }

    private var rightIcon: ImageView? = null
    var stateChangeListener: OnSwitchStateChangeListener? = null

    override fun init(context: Context?, inflater: LayoutInflater?, attrs: AttributeSet?) {
        super.init(context, inflater, attrs)
        try {
            // The image view is read by reflection from the field named "arrow". Any exception,
            // including a failed cast, is logged and leaves rightIcon null, so no image is set and
            // no click handler exists.
            rightIcon = ReflectUtils.getField(this, "arrow") as ImageView?
            rightIcon?.setOnClickListener {
                val before: SwitchState = state
                val after: SwitchState = if (SwitchState.OFF == state) SwitchState.ON else SwitchState.OFF
                // State is assigned before the listener runs, so the new image is already set when
                // the listener sees the change.
                state = after
                stateChangeListener?.onSwitchStateChanged(before, after)
            }
        } catch (e: Exception) {
            ApeLog.error(this, e)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        rightIcon?.setImageResource(state.resId)
    }

}
