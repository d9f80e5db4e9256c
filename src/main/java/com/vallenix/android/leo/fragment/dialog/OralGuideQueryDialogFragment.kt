/*
 * Shows a full-screen guide dialog that loops a Lottie animation and, when the take-photo button
 * is tapped with camera permission granted, shows a mask and a spinning loader while it asks the
 * server for a guide result. The "from" argument, stored in pageFrom, decides the layout, the log
 * page names, which query endpoint is used and how the guide closes. A result with STATUS_SUCCESS
 * opens the detail route and finishes the host activity. A failure shows a network or server error
 * dialog, and the buttons or cancel in those dialogs come back as broadcasts that either retry the
 * query or close the guide.
 */
package com.vallenix.android.leo.fragment.dialog

import android.Manifest
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.activity.OralCalculateQueryActivity.NetworkErrorDialog
import com.vallenix.android.leo.activity.OralCalculateQueryActivity.ServerErrorDialog
import com.vallenix.android.leo.bar.LeoTitleBar
import com.vallenix.android.leo.constant.PageFrom
import com.vallenix.android.leo.data.OralEvaluateResultVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.event.ClearEvent
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.zensazo.android.common.compositionocr.widget.MaskView
import com.vallenix.android.leo.ui.MyLottieView
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solar.common.util.ScreenUtils
import com.vallenix.android.solarcommon.broadcast.BroadcastManager
import com.vallenix.android.solarcommon.dialog.DialogButtonClickedIntent
import com.vallenix.android.solarcommon.dialog.DialogCanceledIntent
import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment
import com.vallenix.android.solarcommon.exception.DataIllegalException
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R
import com.zensazo.android.common.app.request.RequestHost

import java.io.Serializable

import kotlin.jvm.JvmField

import pub.devrel.easypermissions.EasyPermissions

import retrofit2.Call

class OralGuideQueryDialogFragment : BaseDialogFragment() {
    @BindView(R.id.image_loading)
    lateinit var loadingImage: ImageView
    @BindView(R.id.image_take_photo)
    lateinit var takePhotoImage: ImageView
    @BindView(R.id.image_mask)
    @JvmField
    var maskView: MaskView? = null
    @BindView(R.id.title_bar)
    lateinit var titleBar: LeoTitleBar
    @BindView(R.id.lottie_view)
    lateinit var lottieView: MyLottieView
    @BindView(R.id.status_bar)
    lateinit var statusBar: View
    @BindView(R.id.top_bar)
    lateinit var topBar: RelativeLayout
    @BindView(butterknife.R.id.title)
    lateinit var title: TextView
    @BindView(R.id.image_back)
    lateinit var imageBack: View
    /**
     * Null when no "from" argument is passed; every branch compares against FAKE_CAMERA, so null
     * takes the non-fake path.
     */
    private var pageFrom: PageFrom? = null
    /**
     * Created on the first take-photo tap and reused by retryQuery; while it is still null,
     * cancelLoadingAnimation and retryQuery skip it.
     */
    private var loadingAnimation: Animation? = null
    /**
     * Holds the latest request so retryQuery can cancel it before queryGuide replaces it.
     */
    private var guideCall: Call<OralEvaluateResultVO>? = null

    private val frogProxy = FrogProxy.createFrogProxy()
    /**
     * Filled in onDialogCreated and used as the page name for the click logs and the resume log.
     */
    private var frogPage = ""

    /**
     * The layout is set on the Dialog itself rather than on a fragment view; being non-cancelable
     * and having BackKeyListener together keep back and outside touches from dismissing it.
     */
    override fun createDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(fbActivity, R.style.Theme_Dialog_NoAnimation)
            .apply{setContentView(LayoutInflater.from(fbActivity).inflate(R.layout.fragment_oral_guide_query, null))
                    setCancelable(false)
            setOnKeyListener(BackKeyListener)}
    }

    override fun bindDialog(dialogFragment: BaseDialogFragment?, dialog: Dialog?) {
        super.bindDialog(dialogFragment, dialog)
        // Binds the @BindView fields against the Dialog, because the layout was attached there in
        // createDialog.
        ButterKnife.bind(this, dialog!!)
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)
        pageFrom = arguments?.getSerializable("from") as PageFrom?
        frogPage = if (pageFrom == PageFrom.FAKE_CAMERA) "termCheckGuidancePage" else "checkGuidancePage"
        var statusBarHeight = ScreenUtils.getStatusBarHeight(context)
        // Fake-camera mode shows the white title bar, sizes the spacer to the real status bar
        // height and makes the status bar transparent; the other mode hides the status bar and
        // uses a fixed black 16dp spacer.
        if (pageFrom == PageFrom.FAKE_CAMERA) {
            titleBar.visibility = View.VISIBLE
            titleBar.setBarDelegate(object : LeoTitleBar.LeoTitleBarDelegate() {
                override fun onBackIntercepted(): Boolean {
                    fbActivity.finish()
                    // Returning true marks the back press as handled after finishing the host
                    // activity.
                    return true
                }
            })
            topBar.visibility = View.GONE
            val params = statusBar.layoutParams as RelativeLayout.LayoutParams
            params.height = statusBarHeight
            statusBar.layoutParams = params
            statusBar.setBackgroundColor(Color.WHITE)
            DeviceUtils.makeWindowStatusBarTransparent(dialog?.window)
            DeviceUtils.applyDialogStatusBarStyle(dialog, dialog?.window?.decorView, true)
        } else {
            titleBar.visibility = View.GONE
            topBar.visibility = View.VISIBLE
            // FLAG_FULLSCREEN hides the system status bar, so the spacer does not need the
            // measured status bar height.
            dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            val params = statusBar.layoutParams as RelativeLayout.LayoutParams
            params.height = ToastUtils.dpToPx(16)
            statusBar.layoutParams = params
            statusBar.setBackgroundColor(Color.BLACK)
        }
        playGuideAnimation()
    }

    @OnClick(2131296380)
    fun onBottomBarClick() {}

    @OnClick(2131296767)
    fun onTakePhotoClick() {
        // Without camera permission the tap does nothing and the take-photo button stays visible.
        if (EasyPermissions.hasPermissions(
                context, Manifest.permission.CAMERA)) {
            frogProxy.logClick(frogPage, "camera")
            // Hiding the button keeps a second tap from starting another request while this one
            // runs.
            takePhotoImage.visibility = View.GONE
            startLoadingAnimation()
            showMask()
            queryGuide()
        }
    }

    @OnClick(2131296726)
    fun onBackClick() {
        // The close tap follows the same permission check; without camera permission it is
        // ignored.
        if (EasyPermissions.hasPermissions(
                context, Manifest.permission.CAMERA)) {
            frogProxy.logClick(frogPage, "close")
            closeGuide()
        }
    }

    /**
     * In non-fake mode it posts ClearEvent and dismisses with state loss allowed, so it can run
     * from a broadcast after state is saved; in fake mode it finishes the activity, which takes
     * the dialog with it.
     */
    private fun closeGuide() {
        if (pageFrom != PageFrom.FAKE_CAMERA) {
            org.greenrobot.eventbus.EventBus.getDefault().post(ClearEvent())
            dismissAllowingStateLoss()
        } else {
            fbActivity.finish()
        }
    }

    private fun playGuideAnimation() {
        // The image folder is set before the JSON so that the animation's image assets resolve
        // from it.
        lottieView.setImageAssetsFolder("lottie/guide_check/images")
        lottieView.setAnimation("lottie/guide_check/check.json")
        lottieView.repeatCount = ValueAnimator.INFINITE
        lottieView.playAnimation()
    }

    private fun startLoadingAnimation() {
        loadingImage.visibility = View.VISIBLE
        // The linear interpolator keeps the spin at a constant speed instead of easing at each
        // cycle.
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_anim)
        loadingAnimation!!.interpolator = LinearInterpolator()
        loadingImage.startAnimation(loadingAnimation)
    }

    private fun showMask() {
        maskView?.visibility = View.VISIBLE
    }

    /**
     * Hides the mask and stops the spin but leaves loadingImage's visibility as it is.
     */
    private fun resetLoadingState() {
        hideMask()
        cancelLoadingAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen logs the page again.
        frogProxy.logEvent(frogPage, "camera")
    }

    private fun cancelLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation!!.cancel()
        }
    }

    private fun hideMask() {
        maskView?.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        resetLoadingState()
    }

    private fun queryGuide() {
        val service = RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
        // Fake-camera mode calls fakeGuideQuery; every other value, including null, calls
        // guideQuery.
        guideCall = if (pageFrom == PageFrom.FAKE_CAMERA) {
            service.fakeGuideQuery()
        } else {
            service.guideQuery()
        }
        // The cast throws ClassCastException if the host activity is not a RequestHost.
        guideCall!!.enqueue(object :
            RequestCallback<OralEvaluateResultVO>(fbActivity as RequestHost, guideCall) {
            // Returning false declines the callback's own error display; onError below picks the
            // dialog by failure reason.
            public override fun shouldShowError(): Boolean {
                return false
            }

            // A null body, or one whose isValid() is false, raises DataIllegalException instead of
            // being returned.
            override fun convertData(oralCalEvaluateResult: OralEvaluateResultVO?): OralEvaluateResultVO {
                val data = oralCalEvaluateResult as BaseData?
                if (data == null || !data.isValid()) {
                    throw DataIllegalException("${OralEvaluateResultVO::class.java} is null or invalid")
                }
                return data as OralEvaluateResultVO
            }

            override fun onSuccess(oralCalEvaluateResult: OralEvaluateResultVO) {
                super.onSuccess(oralCalEvaluateResult)
                // Navigation happens just for STATUS_SUCCESS; this method has no else branch for
                // other statuses.
                if (oralCalEvaluateResult.status == OralEvaluateResultVO.STATUS_SUCCESS) {
                    openDetail(oralCalEvaluateResult)
                }
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                // NET_ERROR shows the network dialog with need_check_user_behavior set to false;
                // any other reason shows the server dialog. onBroadcast handles their buttons.
                if (failedReason === RequestCallback.FailedReason.NET_ERROR) {
                    contextDelegate.showDialog(
                        NetworkErrorDialog::class.java, Bundle().apply{ putBoolean(
                            "need_check_user_behavior", false)
                    }
                    )
                } else {
                    contextDelegate.showDialog(ServerErrorDialog::class.java)
                }
                resetLoadingState()
                // This local shadows the field so the failure is logged under the window page name
                // instead of the guidance page name.
                var frogPage = if (pageFrom ==
                    PageFrom.FAKE_CAMERA) "termCheckGuidanceWindows" else "checkGuidanceWindows"
                frogProxy.logEvent(frogPage, "failed")
            }
        })
    }

    private fun openDetail(oralEvaluateResultVO: OralEvaluateResultVO) {
        fbActivity.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        // The detail route receives the result as a JSON string plus the original "from" value;
        // finishing the activity afterwards removes this screen from the back stack.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/eagle/guide/query/detail")
            .withString("oralEvaluateResultVO", JsonUtils.toJson(oralEvaluateResultVO))
            .withSerializable("from", pageFrom as Serializable?).navigation(activity)
        fbActivity.finish()
    }

    /**
     * Subscribes to dialog button clicks, dialog cancels and the camera-open action, all handled
     * in onBroadcast.
     */
    override fun onCreateBroadcastConfig(): BroadcastManager {
        return super.onCreateBroadcastConfig()
            .addCallback("DIALOG_BUTTON_CLICKED", this)
            .addCallback("DIALOG_CANCELED", this).addCallback("eagleopen.camera", this)
    }

    override fun onBroadcast(intent: Intent) {
        super.onBroadcast(intent)
        // The network dialog's button retries the query, and the server dialog's button resets the
        // loader and closes the guide.
        if ("DIALOG_BUTTON_CLICKED" == intent.action) {
            val dialogButtonClickedIntent = DialogButtonClickedIntent(intent)
            if (dialogButtonClickedIntent.isDialogFor(
                    fbActivity, NetworkErrorDialog::class.java)) {
                retryQuery()
            } else if (dialogButtonClickedIntent.isDialogFor(fbActivity, ServerErrorDialog::class.java)) {
                resetLoadingState()
                closeGuide()
            }
        } else if ("DIALOG_CANCELED" == intent.action) {
            val dialogCanceledIntent = DialogCanceledIntent(intent)
            // Canceling the network dialog closes the guide; cancels of other dialogs fall through
            // with no action.
            if (dialogCanceledIntent.isDialogFor(fbActivity, NetworkErrorDialog::class.java)) {
                resetLoadingState()
                closeGuide()
            }
        } else if ("eagleopen.camera" == intent.action) {
            // The camera-open action closes the guide without touching the loader.
            closeGuide()
        }
    }

    /**
     * Re-shows the mask, restarts the existing spin if one was created, cancels the previous call
     * and starts a fresh query.
     */
    private fun retryQuery() {
        showMask()
        if (loadingAnimation != null) {
            loadingImage.startAnimation(loadingAnimation)
        }
        guideCall?.cancel()
        queryGuide()
    }

    // Consumes the back key so it does not dismiss the dialog.
    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            // True for back, marking it consumed; any other key returns false and gets the default
            // handling.
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }
}
