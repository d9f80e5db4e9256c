/*
 * Three user roles that Gson maps to and from lowercase JSON names.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.google.gson.annotations.SerializedName

enum class UserType {
    @SerializedName("student")
    STUDENT,
    @SerializedName("parent")
    PARENT,
    @SerializedName("teacher")
    TEACHER
}
