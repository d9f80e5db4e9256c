/*
 * Gson type token that lets JSON be read as a list of JsonElement.
 */
package com.vallenix.android.leo.activity.exercise

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class JsonElementListToken : TypeToken<List<JsonElement>>()
