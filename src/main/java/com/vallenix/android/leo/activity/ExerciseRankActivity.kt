/*
 * Shows an exercise ranking screen whose content is driven by ExerciseRankLayerHolder, which is
 * built lazily from intent extras. onCreate initializes the holder and shows its default state. An
 * IndexEvent whose index equals the holder's hashCode triggers a request for fine and coarse
 * location. If granted, LocationHelper starts with the holder's rankModel; if denied, it is
 * cancelled. Permission results are forwarded to the requester, and location work is stopped in
 * onDestroy.
 */
package com.vallenix.android.leo.activity

import android.Manifest
import android.os.Bundle
import android.view.ViewGroup
import butterknife.BindView
import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.bar.LeoTitleBar
import com.vallenix.android.leo.constant.PageFrom
import com.vallenix.android.leo.data.ExerciseType
import com.vallenix.android.leo.event.IndexEvent
import com.vallenix.android.leo.presenter.ExerciseRankLayerHolder
import com.vallenix.android.leo.ui.ExerciseRankListParameter
import com.vallenix.android.leo.utils.LocationHelper
import com.vallenix.android.leo.utils.PermissionRequester
import com.vallenix.android.leo.utils.RankSource
import com.vallenix.android.leo.utils.DeviceUtils
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/eagle/exercise/rank")
class ExerciseRankActivity: LeoBaseActivity() {

    /**
     * First accessed by presenter.init() in onCreate after super.onCreate, so root and intent must
     * be usable by then. Missing extras give an empty keypoint, keypointId 0 and a null
     * exerciseType.
     */
    private val presenter by lazy {
        ExerciseRankLayerHolder(frogPage, root, ExerciseRankListParameter().apply {
            keypoint = intent.getStringExtra("keypointName") ?: ""
            keypointId = intent.getIntExtra("keypointId", 0)
            exerciseType =
                intent.getSerializableExtra("exercise_type") as ExerciseType?

            pageFrom = PageFrom.EXERCISE_RANK_LIST_PAGE
        })
    }

    @BindView(R.id.title_bar)
    lateinit var titleBar: LeoTitleBar

    @BindView(R.id.root)
    lateinit var root: ViewGroup

    /**
     * Null until the first matching event, and replaced on each later one.
     */
    private var permissionRequest: PermissionRequester? = null
    private lateinit var locationRequest: LocationHelper

    override fun getLayoutId(): Int = R.layout.activity_exercise_rank

    override fun getFrogPage() = "exerciseRangeRankPage"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceUtils.makeStatusBarTransparent(this)
        DeviceUtils.applyStatusBarStyle(
            this,
            window.decorView,
            true
        )
        presenter.init()
        locationRequest = LocationHelper()
        presenter.showDefaultState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestLocation(event: IndexEvent) {
        // Matches on the holder's hashCode, so only events carrying this holder's identity start a
        // permission request.
        if (event.index == presenter.hashCode()) {
            permissionRequest = PermissionRequester.Builder()
                .activity(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .build()
            permissionRequest!!.request({
                // rankModel must be a RankSource for this cast to succeed when permission is
                // granted.
                locationRequest.start(presenter.rankModel as RankSource)
            }) { locationRequest.cancel() }
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.dispatchPause()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result on lets the requester run the granted or denied callback given in
        // onRequestLocation.
        permissionRequest?.handleResult(requestCode, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        // locationRequest is set in onCreate, so it is always initialized by the time onDestroy
        // runs.
        locationRequest.stop()
    }
}
