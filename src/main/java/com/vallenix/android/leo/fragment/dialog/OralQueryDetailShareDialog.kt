/*
 * Shows a share panel in a full-screen dialog that slides in when created and slides out before it
 * closes. createDialog builds the window and sends the back key and taps on the root view to
 * playExitAnimation. onDialogCreated reads the "frog_page" and "title" arguments, loads both
 * animations and starts the enter animation. For the back key, root taps and close button,
 * dismissal happens only in the exit animation's end callback. The close button also notifies the
 * listener from setCloseListener, and a fragment recreated from saved state without that listener
 * closes itself in onCreate.
 */
package com.vallenix.android.leo.fragment.dialog

import android.app.Dialog
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.leo.utils.LoadingDialogHolder
import com.vallenix.android.solar.common.frog.IFrogLogger
import com.vallenix.android.solar.common.ui.dialog.ShareImageDialog
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment
import com.vallenix.android.solarcommon.util.ApeLog
import com.odaclass.mathcheck.R

class OralQueryDetailShareDialog : BaseDialogFragment() {

    @BindView(R.id.container_share)
    lateinit var shareContainer: View

    @BindView(R.id.text_share_title)
    lateinit var title: TextView

    @BindView(R.id.divider)
    lateinit var divider: View

    private var frogLogger: IFrogLogger? = null
    private var frogPage = ""

    private lateinit var shareHelper: LoadingDialogHolder
    private lateinit var inAnimation: Animation
    private lateinit var outAnimation: Animation
    private var closeListener: ShareImageDialog.CancelCallback? = null

    // Share targets keyed by activity class name
    private val shareInfoMap: java.util.HashMap<String, ResolveInfo> by lazy {
        buildShareInfoMap(
            ShareDialog.queryShareTargets()
        )
    }

    fun setCloseListener(listener: ShareImageDialog.CancelCallback?) {
        closeListener = listener
    }

    override fun bindDialog(b: BaseDialogFragment?, dialog: Dialog?) {
        super.bindDialog(b, dialog)
        // Binds the @BindView fields and the @OnClick handler to the dialog's views; the !!
        // asserts throw if the base class passes null.
        ButterKnife.bind(b!!, dialog!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // closeListener is not kept in saved state, so a fragment recreated by the system would
        // have none; it dismisses at once, and the return also skips creating frogLogger.
        if (savedInstanceState != null && closeListener == null) {
            dismissAllowingStateLoss()
            return
        }
        frogLogger = FrogProxy.createFrogProxy()
    }

    override fun createDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(fbActivity, R.style.Theme_Dialog)
        val view = LayoutInflater.from(fbActivity)
            .inflate(R.layout.dialog_oral_query_detail_share, null)
        dialog.setContentView(view)
        dialog.setCancelable(true)
        // The back key is consumed so the dialog does not cancel at once; it runs the exit
        // animation, whose end dismisses the dialog. Other keys return false and get default
        // handling.
        dialog.setOnKeyListener { _, keyCode, _ ->
            return@setOnKeyListener if (keyCode == KeyEvent.KEYCODE_BACK) {
                playExitAnimation()
                true
            } else false
        }
        // A tap on the inflated root outside the share panel also closes with animation; the panel
        // swallows its own clicks through EmptyClickListener.
        view.setOnClickListener {
            playExitAnimation()
        }
        DeviceUtils.makeWindowStatusBarTransparent(dialog.window)
        return dialog
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)
        frogPage = arguments?.getString("frog_page") ?: ""
        val title = arguments?.getString("title") ?: ""
        // Any exception here, such as reading a lateinit view that was never bound or loading a
        // missing animation, is logged and the dialog is dismissed rather than shown half set up.
        try {
            shareHelper = object : LoadingDialogHolder() {}
            outAnimation = AnimationUtils.loadAnimation(activity, R.anim.dialog_out_anim)
            inAnimation = AnimationUtils.loadAnimation(activity, R.anim.dialog_enter_anim)
            shareContainer.setOnClickListener(EmptyClickListener)
            // Title and divider start hidden; a blank or missing "title" argument leaves them
            // hidden.
            hideTitleViews()
            if (title.isNotBlank()) showTitle(title)
            playEnterAnimation()
        } catch (e: Exception) {
            ApeLog.error("eagle", e.message)
            dismissAllowingStateLoss()
        }
    }

    private fun hideTitleViews() {
        title.visibility = View.GONE
        divider.visibility = View.GONE
    }

    private fun showTitle(title: String) {
        this.title.visibility = View.VISIBLE
        this.title.text = title
        this.divider.visibility = View.VISIBLE
    }

    private fun playEnterAnimation() {
        // hasStarted stays true once the animation has run, so a repeated call does not restart
        // the slide-in.
        if (inAnimation.hasStarted()) {
            return
        }
        shareContainer.startAnimation(inAnimation)
    }

    private fun playExitAnimation() {
        // Guards against repeated back presses or taps: after the first start, later calls return
        // early, so the end listener dismisses only once.
        if (outAnimation.hasStarted()) {
            return
        }

        shareContainer.startAnimation(outAnimation)
        // Dismissal waits for onAnimationEnd so the panel finishes sliding out before the window
        // goes away.
        outAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                dismissAllowingStateLoss()
            }

            override fun onAnimationRepeat(animation: Animation) {}

        })
    }

    @OnClick(R.id.img_close)
    fun onCloseClick() {
        playExitAnimation()
        // The listener is notified on every close tap, even when an exit animation is already
        // running and playExitAnimation returned early.
        closeListener?.onCancelClicked()
    }

    private fun buildShareInfoMap(shareResInfos: List<ResolveInfo>): HashMap<String, ResolveInfo> {
        val map = HashMap<String, ResolveInfo>()
        // Keyed by activityInfo.name; when two targets share a class name, the later entry in the
        // list overwrites the earlier one.
        shareResInfos.forEach {
            map[it.activityInfo.name] = it
        }
        return map
    }

    // Consumes clicks on the share panel so they don't reach the dismissing root view
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }
}
