/*
 * Gson type token that keeps the generic type List<List<Point>>, so nested point lists deserialize
 * with their element type.
 */
package com.vallenix.android.leo.quiz.detail.item

import com.vallenix.android.leo.data.Point
import com.google.gson.reflect.TypeToken

class PointListTypeToken internal constructor() : TypeToken<List<List<Point>>>()
