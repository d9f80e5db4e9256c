package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.common.base.GlobalConfig
import com.vallenix.android.solar.webapp.WebApp
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.GetUserInfoBean

internal class GetUserInfoHandler(private val webApp: WebApp) :
        JsBridgeCallback<GetUserInfoBean> {

    override fun onBeanReady(bean: GetUserInfoBean?) {
        if (GlobalConfig.getUserInfoProvider()!!.isVip) {
            // 获取用户信息已经登录
            val userInfoForCommonWeb = UserInfoForCommonWeb(
                    GlobalConfig.getUserInfoProvider()!!.userState,
                    GlobalConfig.getUserInfoProvider()!!.avatar.orEmpty(),
                    GlobalConfig.getUserInfoProvider()!!.token.orEmpty(),
                    GlobalConfig.getUserInfoProvider()!!.phone.orEmpty(),
                    GlobalConfig.getUserInfoProvider()!!.role,
                    GlobalConfig.getUserInfoProvider()!!.city.orEmpty(),
                    GlobalConfig.getUserInfoProvider()!!.school.orEmpty(),
                    GlobalConfig.getUserInfoProvider()!!.userType ?: UserType.STUDENT
            )
            bean?.trigger(webApp, null, userInfoForCommonWeb)
        } else {
            if (GlobalConfig.getUserInfoProvider()!!.isTeacher) {
                bean?.trigger(webApp, 902)
            } else {
                bean?.trigger(webApp, 901)
            }
        }
    }
}
