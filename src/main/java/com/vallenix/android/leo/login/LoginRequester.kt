/*
 * Fetches the account after login. login cancels earlier requests and asks for the user info. On a
 * valid response, it records the user locally before handing the UserVO to the caller. Failures
 * reach the caller only through onFailed, with no arguments. These include a UserVO that
 * convertData rejects as invalid.
 */
package com.vallenix.android.leo.login

import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.leo.data.LoginResult
import com.vallenix.android.leo.data.UserPointVO
import com.vallenix.android.leo.data.UserVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.solar.common.cache.AppDataSource
import com.vallenix.android.solarcommon.exception.DataIllegalException
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R
import com.zensazo.android.common.app.request.RequestHost
import retrofit2.Call

class LoginRequester {

    private var loginCall: Call<LoginResult>? = null
    private var userInfoCall: Call<UserVO>? = null
    private var userVoCall: Call<UserVO>? = null
    private var userPointCall: Call<List<UserPointVO>>? = null

    /**
     * Cancels every stored call, skipping null ones; the cancelled calls stay in their fields.
     */
    fun cancelRequests() {
        arrayOf(loginCall, userInfoCall, userVoCall, userPointCall).forEach { it?.cancel() }
    }

    fun login(
        host: RequestHost?,
        phone: String,
        onFailed: () -> Unit,
        onSuccess: (UserVO) -> Unit
    ) {
        // Aborts earlier requests before starting a new one, so repeated login calls do not leave
        // older requests running.
        cancelRequests()

        requestUserInfo(host, onFailed) { userVo ->
            ToastUtils.showToast(R.string.login_success)

            // These steps run before onSuccess, so the caller already sees the stored user id,
            // sync time and updated runtime user. The stored id comes from LeoRuntime, not from
            // userVo.
            AppDataSource.getInstance().prefs.userId = LeoRuntime.getInstance().userId.toString()
            LeoRuntime.getInstance().logInfo(phone)
            PrefStore.getInstance().setCurrentUserSyncTime(System.currentTimeMillis())
            LeoRuntime.getInstance().onUserInfoUpdated(userVo)

            onSuccess.invoke(userVo)
        }
    }

    private fun requestUserInfo(host: RequestHost?, failure: () -> Unit, success: (UserVO) -> Unit) {
        userInfoCall = RetrofitManager.getInstance().getOdaAccountService().userInfo

        userInfoCall?.enqueue(object : RequestCallback<UserVO>(host, userInfoCall) {
            // Rejects a response whose data is not valid
            override fun convertData(result: UserVO): UserVO {
                if (!result.isValid()) {
                    throw DataIllegalException("${UserVO::class.java} is null or invalid")
                }
                return result
            }

            override fun onSuccess(userInfo: UserVO) {
                // The base callback handles the result before the caller's continuation runs;
                // onError below follows the same order.
                super.onSuccess(userInfo)
                success.invoke(userInfo)
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                failure.invoke()
            }
        })
    }
}
