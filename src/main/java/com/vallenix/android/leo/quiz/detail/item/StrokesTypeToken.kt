/*
 * Gson type token for List<Array<Point>>, used to serialize written strokes.
 */
package com.vallenix.android.leo.quiz.detail.item

import com.vallenix.android.leo.data.Point
import com.google.gson.reflect.TypeToken

class StrokesTypeToken : TypeToken<List<Array<Point>>>()
