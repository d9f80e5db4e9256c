/*
 * Immutable profile of the current user as a BaseData payload: id, nickname, avatar, grade, school
 * and a UserType role that Gson writes by lowercase name.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solarcommon.data.BaseData

class UserInfoForCommonWeb(val userId: Int,
                           val nickName: String,
                           val avatarId: String,
                           val avatarUrl: String,
                           val gradeId: Int,
                           val gradeName: String,
                           val schoolName: String,
                           val userType: UserType): BaseData()
