package com.bramenia.android.oss.data

/**
 * Upload authorization: the target URL, content type and resulting image ID. Absent fields default
 * to "".
 */
class ImageUploadAuth(
    val imageId: String = "",
    val url: String = "",
    val contentType: String = "",
    val method: String = ""
)
