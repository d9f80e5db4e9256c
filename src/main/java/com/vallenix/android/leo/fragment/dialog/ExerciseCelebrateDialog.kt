/*
 * Hosts the medal celebration as a full-screen dialog, with an optional rank list shown alongside
 * it. createDialog builds the window and the logger, and ButterKnife binds the views.
 * onDialogCreated then reads the arguments, including a JSON result under msg, fills the medal
 * view, starts its animation and logs the display. While the fragment is registered on the default
 * EventBus, an IndexEvent for this rank list starts a location permission check through the
 * PermissionsDispatcher helpers. A grant hands the rank model to a LocationHelper; a denial
 * cancels it, and onDestroy stops it.
 */
package com.vallenix.android.leo.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.constant.PageFrom
import com.vallenix.android.leo.data.EncourageVO
import com.vallenix.android.leo.event.IndexEvent
import com.vallenix.android.leo.event.ShareEvent
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.leo.ui.ExerciseRankListParameter
import com.vallenix.android.leo.ui.ExerciseRankPage
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.leo.utils.LocationHelper
import com.vallenix.android.solar.common.frog.IFrogLogger
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class ExerciseCelebrateDialog: BaseDialogFragment() {
    @BindView(R.id.medal_container)
    lateinit var medalContainer: RelativeLayout

    @BindView(R.id.medal_view)
    lateinit var medalView: CelebrateMedalView

    @BindView(R.id.rank_container)
    lateinit var rankContainer: FrameLayout

    /**
     * Both stay null unless is_show_rank is true, so the location steps do nothing without a rank
     * list.
     */
    private var rankList: ExerciseRankPage? = null
    private var delayedAction: LocationHelper? = null
    private lateinit var logger: IFrogLogger
    private val pageName = "exerciseAllCorrectPage"
    private var encourage: EncourageVO? = null
    private var showRank: Boolean = false

    /**
     * The logger is created here, before onDialogCreated and the click handlers use it.
     */
    override fun createDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.Theme_Dialog)
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_exercise_celebrate, null)
        val containerAll = contentView.findViewById<RelativeLayout>(R.id.container_all)
        // Makes the content at least as tall as the screen.
        containerAll.minimumHeight = DeviceUtils.getScreenHeight()
        dialog.setContentView(contentView)
        dialog.setCancelable(true)
        DeviceUtils.makeWindowStatusBarTransparent(dialog.window)
        DeviceUtils.applyDialogStatusBarStyle(dialog, contentView, false)
        logger = FrogProxy.createFrogProxy()
        return dialog
    }

    override fun bindDialog(fbDialogFragment: BaseDialogFragment, dialog: Dialog) {
        // Fills the @BindView fields from the dialog's views, which onDialogCreated needs in
        // place.
        ButterKnife.bind(fbDialogFragment, dialog)
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)

        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this)
        showRank = arguments?.getBoolean("is_show_rank") ?: false
        // Missing or unparseable JSON falls back to a default EncourageVO, so the rest of the
        // method never handles null.
        val msg = JsonUtils.fromJson(arguments?.getString("msg"), EncourageVO::class.java) ?: EncourageVO()
        encourage = msg
        // Bundle.getInt returns 0 for a missing key, and a null bundle also yields 0.
        val keypointId = arguments?.getInt("keypointId") ?: 0
        if (showRank) {
            val keypoint = arguments?.getString("keypointName") ?: ""
            arguments?.getInt("count")
            rankContainer.visibility = View.VISIBLE
            rankList = ExerciseRankPage(pageName, rankContainer, ExerciseRankListParameter().apply {
                this.keypoint = keypoint
                this.keypointId = keypointId
                // it is the parameter object, so the rank list receives the medal type as its
                // encourage id.
                let {
                    it.encourageId = msg.type
                }
                this.pageFrom = PageFrom.EXERCISE_RESULT_PAGE
            })
            rankList?.init()
            delayedAction = LocationHelper()
            rankList?.showDefaultState()
        } else {
            // Without a rank list, the medal area alone fills the screen height.
            medalContainer.layoutParams.height = DeviceUtils.getScreenHeight()
        }
        // Must come before startAnimation, which plays the composition setMedalInfo loads.
        medalView.setMedalInfo(msg)
        medalView.startAnimation()
        // The share button sits inside the medal view's layout, so it is found through that view
        // instead of being bound.
        medalView.findViewById<TextView>(
            R.id.btn_share).setOnClickListener {
            logger.extra("encourageid", encourage?.type).logClick(pageName, "shareButton")
            EventBus.getDefault().post(ShareEvent())
        }
        logger.extra("encourageid", encourage?.type).extra("keypointid", keypointId).logEvent(pageName, "display")
    }

    /**
     * Allowing state loss lets the dismiss go through even after the host has saved its state.
     */
    @OnClick(R.id.close_button)
    fun onCloseClick() {
        logger.logClick(pageName, "closeButton")
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        rankList?.dispatchPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        delayedAction?.stop()
    }

    /**
     * Delivered on the main thread. It acts only on an event whose index equals this rank list's
     * hash code; with no rank list, the index is compared with 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestLocation(event: IndexEvent) {
        if (event.index == rankList?.hashCode() ?: 0) {
            requestLocationWithPermissionCheck()
        }
    }

    /**
     * Runs once location permission is granted and passes the rank model, possibly null, to the
     * LocationHelper.
     */
    @NeedsPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
    fun startLocating() {
        delayedAction?.start(rankList?.rankModel)
    }

    @OnPermissionDenied(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
    fun onLocationDenied() {
        delayedAction?.cancel()
    }

    /**
     * Hands the result to the generated helper, which then calls startLocating or
     * onLocationDenied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
