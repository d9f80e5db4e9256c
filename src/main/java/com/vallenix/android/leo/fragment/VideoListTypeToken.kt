/*
 * Gson type token that keeps List<VideoVO?> as the element type for JSON conversion.
 */
package com.vallenix.android.leo.fragment

import com.vallenix.android.leo.data.VideoVO
import com.google.gson.reflect.TypeToken

class VideoListTypeToken : TypeToken<List<VideoVO?>>()
