/*
 * Answers a user info request from GlobalConfig.userInfoProvider. When isVip is true, it packs id,
 * nickname, token, avatar, role, city, school and user type into UserInfoForCommonWeb and replies
 * with it. Otherwise it replies 902 for teachers and 901 for everyone else.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.common.base.GlobalConfig
import com.vallenix.android.solar.webapp.WebApp
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.GetUserInfoBean

internal class GetUserInfoHandler(private val webApp: WebApp) :
        JsBridgeCallback<GetUserInfoBean> {

    override fun onBeanReady(bean: GetUserInfoBean?) {
        // The provider must be set, or the !! throws. A null bean still reads the provider, but no
        // reply is sent.
        if (GlobalConfig.userInfoProvider!!.isVip()) {
            // 获取用户信息已经登录
            val userInfoForCommonWeb = UserInfoForCommonWeb(
                    GlobalConfig.userInfoProvider!!.getUserId(),
                    GlobalConfig.userInfoProvider!!.getNickname().orEmpty(),
                    GlobalConfig.userInfoProvider!!.getToken().orEmpty(),
                    GlobalConfig.userInfoProvider!!.getAvatar().orEmpty(),
                    GlobalConfig.userInfoProvider!!.getRole(),
                    GlobalConfig.userInfoProvider!!.getCity().orEmpty(),
                    GlobalConfig.userInfoProvider!!.getSchool().orEmpty(),
                    GlobalConfig.userInfoProvider!!.getUserType() ?: UserType.STUDENT
            )
            bean?.trigger(webApp, null, userInfoForCommonWeb)
        } else {
            if (GlobalConfig.userInfoProvider!!.isTeacher()) {
                bean?.trigger(webApp, 902)
            } else {
                bean?.trigger(webApp, 901)
            }
        }
    }
}
