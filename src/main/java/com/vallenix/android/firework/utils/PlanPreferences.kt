/*
 * Stores the plan list as one JSON string in private shared preferences and reads it back through
 * GsonUtils. init must run before loadPlans or savePlans, because the preferences field is
 * lateinit and is unset until then.
 */
package com.vallenix.android.firework.utils

import android.content.Context
import android.content.SharedPreferences
import com.vallenix.android.firework.FireworkData
import com.google.gson.reflect.TypeToken

object PlanPreferences {
    private lateinit var preference: SharedPreferences

    fun init(context: Context) {
        preference = context.getSharedPreferences("preference.firework", Context.MODE_PRIVATE)
    }

    fun loadPlans(): List<FireworkData<*>>? {
        val json = preference.getString("key.plan.list", "")
        // Loading goes through the custom list reader, so only type-0 entries survive a save and
        // load round trip.
        return GsonUtils.fromJsonList(json ?: "", PlanListToken())
    }

    fun savePlans(plans: List<FireworkData<*>>?) {
        val planJson = GsonUtils.toJsonList(plans, PlanListSaveToken())
        preference.edit().putString("key.plan.list", planJson).apply()
    }

    private class PlanListToken : TypeToken<List<FireworkData<*>>>()
    private class PlanListSaveToken : TypeToken<List<FireworkData<*>>>()
}
