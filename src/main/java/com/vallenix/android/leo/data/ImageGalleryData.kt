/*
 * Wraps one image uri string for a gallery, and toString reports just that field.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class ImageGalleryData : BaseData() {
    var imageUristring: String? = null

    override fun toString(): String {
        return "ImageGalleryData(imageUristring=$imageUristring)"
    }
}
