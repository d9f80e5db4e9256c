/*
 * Gives read access to the current user's profile, token and status flags, and is told when an
 * activity attaches.
 */
package com.vallenix.android.solar.common.base

import android.app.Activity
import com.vallenix.android.solar.common.webapp.webappapi.UserType

interface UserInfoProvider {
    fun getSchool(): String?;
    fun getNickname(): String?;
    fun getCity(): String
    fun getAvatar(): String?
    fun getRole(): Int
    fun getUserId(): Int
    fun getToken(): String?
    fun getPhone(): String?
    fun getUserType(): UserType?
    fun getUserState(): Int
    fun onActivityAttached(activity: Activity?)
    fun isTeacher(): Boolean
    /**
     * GlobalConfig.isLogin returns this value directly.
     */
    fun isVip(): Boolean
}
