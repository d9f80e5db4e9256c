/*
 * Holds everything the preview screen needs and travels between activities as a Serializable
 * intent extra. Image addresses are stored as strings, since Uri is not Serializable, and each
 * getter parses them back into new Uri objects on every call. isValid ties the two lists together:
 * a thumbnail list, when given, must be as long as the list of originals.
 */
package com.vallenix.android.solar.common.activity

import android.graphics.Color
import android.net.Uri

import androidx.annotation.ColorInt

import com.vallenix.android.solar.common.util.ListUtils
import com.vallenix.android.solarcommon.data.BaseData

import java.io.Serializable

class ImagePreviewConfig(
    sourceOriginals: List<Uri>? = null,
    sourceThumbnails: List<Uri?>? = null,
    var active: Int = 0,
    var allowDownload: Boolean = false,
    var allowShare: Boolean = false,
    @ColorInt var bgColor: Int = Color.BLACK,
    var frogPage: String? = null,
    var frogExtras: HashMap<String, Any>? = null
) : BaseData(), Serializable {

    private var originals = sourceOriginals?.map { it.toString() } ?: ArrayList()
    /**
     * Stays null when no thumbnails are given, and single entries may also be null.
     */
    private var thumbnails = sourceThumbnails?.map { it?.toString() }

    val count: Int
        get() {
            return originals.size
        }

    fun setOriginals(images: List<Uri>) {
        originals = images.map { it.toString() }
    }

    fun getOriginals(): List<Uri> {
        return originals.map { Uri.parse(it) }
    }

    fun setThumbnails(list: List<Uri?>?) {
        thumbnails = list?.map { it?.toString() }
    }

    fun getThumbnails(): List<Uri?>? {
        return thumbnails?.map {
            return@map if (it == null) null else (Uri.parse(it))
        }
    }

    /**
     * With 3 originals, a null thumbnail list or one of size 3 passes, while a list of size 2
     * fails.
     */
    override fun isValid(): Boolean {
        return super.isValid()
                && ListUtils.isValidList(originals)
                && ((thumbnails == null)
                || (thumbnails!!.size == originals.size))
    }

}
