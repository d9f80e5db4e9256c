/*
 * Declares what an image preview exposes: URLs, share and download permission, background color
 * and page name.
 */
package com.vallenix.android.solar.common.base

interface ImagePreviewable {

    fun getPreviewUrl(): String

    fun isShareable(): Boolean

    fun isDownloadable(): Boolean

    fun getBackgroundColor(): Int

    fun getFrogPage(): String

    fun getImageUrl(): String

}
