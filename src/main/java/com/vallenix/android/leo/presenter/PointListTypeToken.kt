/*
 * A Gson TypeToken that captures the nullable nested Point list type for deserialization.
 */
package com.vallenix.android.leo.presenter

import com.vallenix.android.leo.data.Point
import com.google.gson.reflect.TypeToken

class PointListTypeToken : TypeToken<List<List<Point?>?>?>()
