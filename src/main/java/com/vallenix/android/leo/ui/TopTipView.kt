/*
 * A dismissible tip bar shown while PrefStore's top-tip flag is set. init inflates the layout and
 * binds the three views, then either hides the bar or logs a display event and wires both buttons.
 * Each button logs its click, clears the flag so later inits hide the bar, hides it, opens a
 * dialog through the hosting FbActivity and posts VisibilityEvent(true). inTipTime reports whether
 * either of those dialogs is currently present.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.event.VisibilityEvent
import com.vallenix.android.leo.fragment.dialog.MusicSwitchDialogFragment
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.solarcommon.activity.FbActivity
import com.vallenix.android.solarcommon.ui.container.FbLinearLayout
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R
import kotlin.jvm.JvmOverloads
import org.greenrobot.eventbus.EventBus

class TopTipView
@JvmOverloads
constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FbLinearLayout(context, attributeSet, defStyleAttr) {

    @BindView(R.id.tip_close)
    lateinit var btnClose: ImageView

    @BindView(R.id.tip_btn)
    lateinit var btnRight: TextView

    @BindView(R.id.tip_text)
    lateinit var tipText: TextView

    override fun init(context: Context, inflater: LayoutInflater, attributeSet: AttributeSet?) {
        super.init(context, inflater, attributeSet)
        inflater.inflate(R.layout.view_top_tip, this, true)
        // Binding must follow the inflate, since the annotated fields name views inside
        // view_top_tip.
        ButterKnife.bind(this, this)

        PrefStore.getInstance().apply {
            if (isShowExerciseTopTip()) {
                val proxy = FrogProxy.createFrogProxy()
                proxy.logEvent("exerciseEyeshieldBar", "display")
                visibility = VISIBLE
                tipText.text = ResourceUtils.getString(R.string.support_set_sound)
                btnRight.text = ResourceUtils.getString(R.string.settings)

                btnClose.setOnClickListener {
                    proxy.logClick("exerciseEyeshieldBar", "close")
                    PrefStore.getInstance().isShowExerciseTopTip = false
                    visibility = GONE
                    (it.context as FbActivity).contextDelegate.showDialog(EyeshieldHintDialog::class.java)
                    EventBus.getDefault().post(VisibilityEvent(true))
                }

                btnRight.setOnClickListener {
                    proxy.logClick("exerciseEyeshieldBar", "open")
                    PrefStore.getInstance().isShowExerciseTopTip = false
                    visibility = GONE
                    val delegate = (it.context as FbActivity).contextDelegate
                    val bundle = Bundle()
                    bundle.putString("frog_page", "exerciseEyeshieldWindows")
                    delegate.showDialog(MusicSwitchDialogFragment::class.java, bundle)
                    EventBus.getDefault().post(VisibilityEvent(true))
                }
            } else {
                // With the flag off, no listeners are set and the bar takes no space.
                visibility = GONE
            }
        }
    }

    fun inTipTime(): Boolean {
        // Returns false for any context that is not an FbActivity. Otherwise it returns true if
        // the hint dialog or the music switch dialog fragment is found.
        return context.let {
            if (it is FbActivity) {
                val fragmentDelegate = it.contextDelegate
                return (fragmentDelegate.hasFragment(EyeshieldHintDialog::class.java) ||
                        fragmentDelegate.hasFragment(MusicSwitchDialogFragment::class.java))
            }
            false
        }
    }

}
