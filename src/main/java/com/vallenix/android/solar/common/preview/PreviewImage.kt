/*
 * Fills an image preview builder from a preview bean. The bean's URLs become URIs through the
 * builder's activity, and its download, share and active settings are copied over. The same
 * builder is returned.
 */
package com.vallenix.android.solar.common.preview

import com.vallenix.android.solar.common.activity.ImagePreviewBuilder
import com.vallenix.android.solar.common.util.UriHelper
import com.vallenix.android.solar.common.webapp.webappapi.bean.PreviewImageBean

/**
 * 使用图片url列表来构造builder
 */
fun ImagePreviewBuilder.withPreviewImageBean(previewImageBean: PreviewImageBean) = apply {
    images(UriHelper.toUris(activity, previewImageBean.urls))
        .allowDownload(previewImageBean.isNeedDownload)
        .allowShare(previewImageBean.isNeedShare)
        .active(previewImageBean.active)
}
