/*
 * Builds the three toggle rows of a settings switch panel: sound effects, background music and eye
 * shield. Each SwitchItem reads its starting state from PrefStore and holds a listener.
 * createItemView copies that state into a new SwitchItemView and attaches the item's listener.
 * When the user flips a switch, the listener updates the item's state, logs a click through
 * frogProxy with state 1 or 0, and writes the preference back. The music row then posts a
 * BooleanEvent, and the eye-shield row sends the mask theme broadcast.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.view.View
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.event.BooleanEvent
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.solar.common.util.StatusBarMaskHelper
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus

class SwitchSettingsAdapter(
    val context: Context,
    private val frogPage: String,
    private val labelColor: Int = -1,
) : SwitchPanelView.SwitchAdapter<View>() {
    private val frogProxy = FrogProxy.createFrogProxy()

    inner class SwitchItem(
        val label: String,
        isOn: Boolean,
        onStateChange: (Boolean) -> Unit,
    ) {
        // Set from the preference when the item is built; the private setter leaves the listener
        // as the only writer.
        var state = if (isOn) SwitchState.ON else SwitchState.OFF
            private set

        val stateChangeListener = object : OnSwitchStateChangeListener {
            override fun onSwitchStateChanged(oldState: SwitchState, newState: SwitchState) {
                // State is stored before the callback runs, so a view created later for this
                // position shows the latest value.
                state = newState
                onStateChange(state == SwitchState.ON)
            }
        }
    }

    /**
     * Built once per adapter, so positions map as 0 sound effects, 1 background music, 2 eye
     * shield.
     */
    private val items = listOf(
        SwitchItem(ViewUtils.getString(R.string.sound_effect), PrefStore.getInstance().isSoundEffectsOpen) { checked ->
            frogProxy.extra("state", if (checked) 1 else 0).logClick(frogPage, "music")
            PrefStore.getInstance().isSoundEffectsOpen = checked
        },
        SwitchItem(ViewUtils.getString(R.string.bg_music), PrefStore.getInstance().isBackgroundMusicOpen) { checked ->
            frogProxy.extra("state", if (checked) 1 else 0).logClick(frogPage, "bgmMusic")
            PrefStore.getInstance().isBackgroundMusicOpen = checked
            // Subscribers receive the new background music setting through the default EventBus.
            EventBus.getDefault().post(BooleanEvent(checked))
        },
        SwitchItem(ViewUtils.getString(R.string.protect_eye_mode), PrefStore.getInstance().isEyeShieldSwitchOn) { checked ->
            frogProxy.extra("state", if (checked) 1 else 0).logClick(frogPage, "eyeshield")
            PrefStore.getInstance().isEyeShieldSwitchOn = checked
            StatusBarMaskHelper.sendMaskThemeBroadcast(context)
        },
    )

    override fun createView(position: Int): View = createItemView(position)

    fun createItemView(position: Int): SwitchItemView {
        val view = SwitchItemView(context)
        val item = items[position]
        view.setLableText(item.label)
        view.state = item.state
        if (labelColor != -1) {
            view.setLabelTextColor(labelColor)
        }
        // With three items, positions 0 and 1 get a divider and position 2 does not.
        view.setHasDivider(position != getCount() - 1)
        // Every view created for a position shares this one listener object.
        view.stateChangeListener = item.stateChangeListener
        return view
    }

    override fun getCount(): Int = items.size
}
