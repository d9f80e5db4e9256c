/*
 * Routes image and photo requests from the page to ImageApiHandler by message code, on the thread
 * of the Looper that was current when the Handler was created. Each code reads one Serializable
 * bean from the message Bundle under its own fixed key and passes it to the matching helper
 * method. Codes not listed are ignored.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import android.os.Handler
import android.os.Message

import com.vallenix.android.solar.common.webapp.webappapi.bean.BaseBean
import com.vallenix.android.solar.common.webapp.webappapi.bean.CameraBean
import com.vallenix.android.solar.common.webapp.webappapi.bean.ChooseImageBean
import com.vallenix.android.solar.common.webapp.webappapi.bean.PreviewImageBean
import com.vallenix.android.solar.common.webapp.webappapi.bean.TakePhotoBean
import com.vallenix.android.solar.common.webapp.webappapi.bean.UploadImageBean

class MediaMessageHandler(private val helper: ImageApiHandler) : Handler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // The Bundle must hold the code's key with the stated bean type, or the cast throws. A
        // missing key gives null, and the non-null cast throws on that too.
        when (msg.what) {
            // 上传考试图片
            25 -> {
                val bean = msg.data.getSerializable("examPicUpload") as TakePhotoBean
                helper.takePhoto(bean)
            }

            // 回传js加载完成
            26 -> {
                // onReady runs before the ok callback is sent, so the helper's ready step is done
                // before the page gets the reply.
                helper.onReady()
                val bean = msg.data.getSerializable("jsLoadComplete") as BaseBean
                helper.sendOkCallback(bean)
            }
            30 -> {
                val previewImageBean = msg.data.getSerializable("previewImage") as PreviewImageBean
                helper.previewImage(previewImageBean)
            }
            31 -> {
                val chooseImageBean = msg.data.getSerializable("chooseImage") as ChooseImageBean
                helper.openChooseImage(chooseImageBean)
            }
            32 -> {
                val  bean = msg.data.getSerializable("camera") as CameraBean
                helper.openCamera(bean)
            }
            33 -> {
                val bean = msg.data.getSerializable("uploadImage") as UploadImageBean
                helper.uploadImage(bean)
            }
        }
    }
}
