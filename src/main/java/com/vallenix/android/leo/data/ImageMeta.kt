package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

/**
 * The server's answer to an image upload.
 */
class ImageMeta : BaseData()
