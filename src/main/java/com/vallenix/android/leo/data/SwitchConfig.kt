/*
 * Reads remotely configured text and flags from PrefStore's abtestConfig map, and refreshes that
 * map from the server. Each getter falls back to a string resource, or to true for the audio flag,
 * when its key is absent. loadSwitches enqueues a query for a fixed key list, and
 * SwitchQueryCallback validates the reply. The callback then replaces the stored map with the
 * reply's data and notifies the listener, if one is set, on completion.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.solarcommon.exception.DataIllegalException
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R
import com.zensazo.android.common.app.request.RequestHost
import retrofit2.Call

object SwitchConfig {

    interface SwitchListener {
        fun onSwitchesLoaded()
    }

    fun getLoginTitles(): Pair<String, String> {
        val map =
            PrefStore.getInstance().abtestConfig
        val mainTitle =
            map["loginMainTitle"] ?: ViewUtils.getString(R.string.default_login_title)
        val subTitle =
            map["loginSubTitle"] ?: ViewUtils.getString(R.string.default_login_sub_title)
        return Pair(mainTitle, subTitle)
    }

    fun isKnowledgeExerciseAudioEnabled(): Boolean {
        val map = PrefStore.getInstance().abtestConfig
        return try {
            // String.toBoolean yields true only for "true" in any letter case, so any other stored
            // value reads as false. Only a missing key falls back to true.
            map["isKnowledgeExerciseAudioEnabled"]?.toBoolean() ?: true
        } catch (e: Exception) {
            true
        }
    }

    fun getNotificationHomeSubtitle(): String {
        val map = PrefStore.getInstance().abtestConfig
        return map["notificationHomeSubtitle"]
            ?: ViewUtils.getString(R.string.notification_home_sub_title)
    }

    fun getNotificationMessageSubtitle(): String {
        val map = PrefStore.getInstance().abtestConfig
        return map["notificationMessageSubtitle"] ?: ViewUtils.getString(R.string.notification_message_sub_title)
    }

    fun loadSwitches() {
        val queryCall =
            RetrofitManager.getInstance().solarService.queryWithProduct(buildSwitchQuery())
        // The query passes no request host, and the same call object serves both as the callback's
        // own call and as the base class's call.
        queryCall.enqueue(SwitchQueryCallback(queryCall, null, queryCall))
    }

    private fun buildSwitchQuery(): SwitchQueryVO {
        val switchQueryVO = SwitchQueryVO()
        switchQueryVO.switchBizKeyEnum = "6"
        // These keys decide what the server returns into abtestConfig, and the getters above read
        // values by these same names.
        switchQueryVO.keys = arrayOf(
            "loginMainTitle",
            "loginSubTitle",
            "awardButton",
            "isKnowledgeExerciseAudioEnabled",
            "notificationHomeSubtitle",
            "notificationMessageSubtitle"
        )
        return switchQueryVO
    }

    class SwitchQueryCallback(
        private val call: Call<SwitchResultVO>,
        host: RequestHost?, call1: Call<SwitchResultVO?>?
    ) : RequestCallback<SwitchResultVO>(host, call1) {

        override fun onSuccess(data: SwitchResultVO) {
            // Overwrites the whole stored config map, so any key absent from this reply is no
            // longer present afterwards.
            PrefStore.getInstance().abtestConfig = data.data
        }

        override fun onComplete() {
            super.onComplete()
            // Runs after the base completion handling, and only when a listener has been assigned.
            SwitchConfig.listener?.onSwitchesLoaded()
        }

        override fun convertData(result: SwitchResultVO): SwitchResultVO {
            // A result whose isValid is false is rejected by throwing DataIllegalException rather
            // than being returned.
            if (!result.isValid) {
                throw DataIllegalException("${SwitchResultVO::class.java} is null or invalid")
            }
            return result
        }

        /**
         * Tells the base callback not to show errors for this background query.
         */
        override fun shouldShowError(): Boolean {
            return false
        }
    }

    private var listener: SwitchListener? = null
}
