/*
 * Gson type token that lets JSON be read as an array of Point.
 */
package com.vallenix.android.leo.activity.exercise

import com.vallenix.android.leo.data.Point
import com.google.gson.reflect.TypeToken

class PointArrayToken : TypeToken<Array<Point>>()
