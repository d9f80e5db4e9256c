/*
 * Supports the oral-analysis guide. It fetches a guide rectangle for an evaluated image, unless
 * the guide preference says it was already shown, and finds the result item whose position has the
 * same key. It then works out the screen point for a guide bubble and picks an up or down Lottie
 * path. GuideRectangleCallback rejects null or invalid rectangles and passes a valid one to the
 * caller's lambda without showing errors.
 */
package com.vallenix.android.leo.logic

import android.graphics.Point
import com.vallenix.android.leo.data.OralEvaluateItem
import com.vallenix.android.leo.data.OralEvaluateResultVO
import com.vallenix.android.leo.data.RectangleVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solarcommon.exception.DataIllegalException
import com.vallenix.android.solarcommon.util.ToastUtils
import com.zensazo.android.common.app.request.RequestHost
import retrofit2.Call

object OralGuideHelper {

    fun requestGuideRectangle(
        oralEvaluateResultVO: OralEvaluateResultVO,
        requestOwner: RequestHost,
        onSuccess: (RectangleVO) -> Unit
    ) {
        val prefStore = PrefStore.getInstance()
        // Nothing here marks the guide as shown, so the request is sent on every call until that
        // preference is set elsewhere.
        if (!prefStore.isOralAnalyzeGuideShowed()) {
            val service = RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
            val call = service.getGuideRectangleVO(
                oralEvaluateResultVO.imageId
            )
            call.enqueue(GuideRectangleCallback(onSuccess, requestOwner, call = call))
        }
    }

    fun findItemAtPosition(
        oralEvaluateResultVO: OralEvaluateResultVO,
        pos: RectangleVO
    ): OralEvaluateItem? {
        // Returns the first item whose position key equals the rectangle's key, or null if none
        // matches.
        return oralEvaluateResultVO.items.find { it.position.key() == pos.key() }
    }

    fun buildGuidePosition(item: OralEvaluateItem?): Pair<Point, String>? {
        val guidePos = item?.customPosition
        if (guidePos == null) {
            return null
        } else {
            // Horizontal anchor is the item's centre plus half the icon size. Example: x 100, w
            // 60, iconSize 20 gives 140; if dpToPx(130) is 390, left becomes -55 and is clamped to
            // 0 below.
            var left = 0 + guidePos.x + guidePos.w / 2 + item!!.iconSize / 2
            var top = 0 + guidePos.y
            val width = 0 + ToastUtils.dpToPx(130)
            val height = ToastUtils.dpToPx(47)
            left -= width / 2
            // Places the bubble so it ends at the item's top edge. Example: y 300 with height 141
            // gives top 159; if dpToPx(10) is 30, 159 is under 171, so the bubble moves below the
            // item to y + h.
            top -= height
            val screenWidth = DeviceUtils.getScreenWidth()
            val path: String
            if (left < 0) {
                left = 0
            } else if (left > screenWidth - width + 0) {
                left = screenWidth - width + 0
            }
            // Not enough room above the item: show the guide below it instead
            if (top < height + ToastUtils.dpToPx(10)) {
                top = 0 + guidePos.y + guidePos.h
                path = "lottie/oral_analyze_guide/down"
            } else {
                path = "lottie/oral_analyze_guide/up"
            }
            return Pair(Point(left, top), path)
        }
    }

    class GuideRectangleCallback(
        private val guideCallback: (RectangleVO) -> Unit,
        private val requestOwner: RequestHost,
        private val call: Call<RectangleVO>
    ) : RequestCallback<RectangleVO>(requestOwner, call) {

        /**
         * Throws DataIllegalException for a null or invalid rectangle; onSuccess below asserts vo
         * is non-null.
         */
        override fun convertData(vo: RectangleVO?): RectangleVO? {
            val guideRectangleVO = vo
            if (guideRectangleVO == null || !guideRectangleVO.isValid) {
                throw DataIllegalException("guide RectangleVO is invalid")
            }
            return vo
        }

        override fun onSuccess(vo: RectangleVO?) {
            super.onSuccess(vo)
            guideCallback.invoke(vo!!)
        }

        /**
         * Failures of this request are not shown to the user.
         */
        override fun shouldShowError(): Boolean {
            return false
        }
    }
}
