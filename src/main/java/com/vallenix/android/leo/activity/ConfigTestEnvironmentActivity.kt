/*
 * Developer settings screen for switching the server environment, setting a debug user id, opening
 * a URL typed in or read from a QR scan, opening the system app-details page, and reading or
 * editing single SharedPreferences entries by key. For preference editing, checkKey finds the
 * first preference file that holds the key and picks a DataType from the stored value's runtime
 * class, storing both in currentPrefs and dataType. The get and set buttons then go through that
 * pair. The environment and user-switch buttons run clearLocalData, save the choice and then end
 * the process with exitApp.
 */
package com.vallenix.android.leo.activity

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.constant.ServerConfig
import com.vallenix.android.leo.data2.DatabaseManager
import com.vallenix.android.leo.datasource.LeoBitmapCache
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.leo.utils.KeyboardWatcher
import com.vallenix.android.solar.common.cache.AppDataSource
import com.vallenix.android.solar.common.frog.FrogManager
import com.vallenix.android.solar.common.util.router.JumpUtils
import com.vallenix.android.solarcommon.network.http.PersistentCookieStore
import com.vallenix.android.solarcommon.util.ApeLog
import com.vallenix.android.solarcommon.util.RegUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R

class ConfigTestEnvironmentActivity : LeoBaseActivity() {
    // Preference files searched for a key when reading or writing a value
    private val prefsList = setOf(
        prefStore.userPref,
        prefStore.userDataPref,
        prefStore.appPref,
        prefStore.appDataPref,
        prefStore.extraPref,
        prefStore.miscPref,
        prefStore.cachePref
    )

    /**
     * Converts between a stored typed preference and the text in the value field; each concrete
     * type reads with a fixed default when the key is absent and writes through apply(), which
     * commits asynchronously.
     */
    private abstract class DataType {
        abstract fun readValue(preference: SharedPreferences, key: String): String

        abstract fun writeValue(preference: SharedPreferences, key: String, value: String)

        abstract fun getTypeName(): String
    }

    /**
     * Chosen when the stored value is none of the supported classes or the key is not found; both
     * operations only show a toast, and a read yields an empty string.
     */
    private class UnknownDataType : DataType() {

        override fun getTypeName(): String {
            return ViewUtils.getString(R.string.unknow)
        }

        override fun readValue(preference: SharedPreferences, key: String): String {
            ToastUtils.showToast(R.string.unknow_data_type)
            return ""
        }

        override fun writeValue(preference: SharedPreferences, key: String, value: String) {
            ToastUtils.showToast(R.string.unknow_data_type)
        }

    }

    private class StringDataType : DataType() {
        override fun readValue(preference: SharedPreferences, key: String): String {
            // The default "" plus the elvis means an absent key and a stored null both show as
            // empty text.
            return preference.getString(key, "") ?: ""
        }

        override fun writeValue(preference: SharedPreferences, key: String, value: String) {
            preference.edit().putString(key, value).apply()
            ToastUtils.showToast(R.string.assign_success)
        }

        override fun getTypeName(): String {
            return "String"
        }
    }

    private class IntDataType : DataType() {
        override fun getTypeName(): String {
            return "Int"
        }

        override fun readValue(preference: SharedPreferences, key: String): String {
            return preference.getInt(key, 0).toString()
        }

        override fun writeValue(preference: SharedPreferences, key: String, value: String) {
            // Only parsable text is written: "12" stores 12, while "1.5" or "3000000000" (beyond
            // Int range) make toIntOrNull return null, so nothing is written and a mismatch toast
            // appears.
            if (value.toIntOrNull() != null) {
                preference.edit().putInt(key, value.toInt()).apply()
                ToastUtils.showToast(R.string.assign_success)
            } else {
                ToastUtils.showToast(R.string.not_match_input_data_type)
            }
        }
    }

    private class LongDataType : DataType() {
        override fun getTypeName(): String {
            return "Long"
        }

        override fun readValue(preference: SharedPreferences, key: String): String {
            return preference.getLong(key, 0).toString()
        }

        override fun writeValue(preference: SharedPreferences, key: String, value: String) {
            // Same rule as the Int type but with Long range, so "3000000000" is accepted here.
            if (value.toLongOrNull() != null) {
                preference.edit().putLong(key, value.toLong()).apply()
                ToastUtils.showToast(R.string.assign_success)
            } else {
                ToastUtils.showToast(R.string.not_match_input_data_type)
            }
        }
    }

    private class BooleanDataType : DataType() {
        override fun getTypeName(): String {
            return "Boolean"
        }

        override fun readValue(preference: SharedPreferences, key: String): String {
            return preference.getBoolean(key, false).toString()
        }

        override fun writeValue(preference: SharedPreferences, key: String, value: String) {
            // toBoolean never rejects input: only "true" in any letter case stores true, and any
            // other text such as "1" or "yes" stores false.
            preference.edit().putBoolean(key, value.toBoolean()).apply()
            ToastUtils.showToast(R.string.assign_success)
        }
    }

    private class FloatDataType : DataType() {
        override fun getTypeName(): String {
            return "Float"
        }

        override fun readValue(preference: SharedPreferences, key: String): String {
            return preference.getFloat(key, 0f).toString()
        }

        override fun writeValue(preference: SharedPreferences, key: String, value: String) {
            // Text that toFloatOrNull cannot parse, such as "abc", writes nothing and shows the
            // mismatch toast.
            if (value.toFloatOrNull() != null) {
                preference.edit().putFloat(key, value.toFloat()).apply()
                ToastUtils.showToast(R.string.assign_success)
            } else {
                ToastUtils.showToast(R.string.not_match_input_data_type)
            }
        }
    }

    /**
     * Set only through applyDataType, which detectDataType and checkKey call during a key lookup.
     */
    private lateinit var dataType: DataType

    /**
     * Preference file found by the most recent checkKey; it stays null while no lookup has found
     * the key, and then get and set do nothing.
     */
    private var currentPrefs: SharedPreferences? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_config_test_environment
    }

    override fun getFrogPage(): String {
        return "config_test_environment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceUtils.makeWindowStatusBarTransparent(window)
        DeviceUtils.applyStatusBarStyle(
            activity,
            window.decorView,
            true
        )
        KeyboardWatcher.watch(this)
        setupViews()
    }

    private fun setupViews() {
        // Preselects the button for the stored environment; any other value or null leaves both
        // unselected.
        val env = AppDataSource.getInstance().prefs.env
        if (env != null) {
            if (TextUtils.equals(env, "debug")) {
                findViewById<TextView>(R.id.test_env).isSelected = true
            }
            if (TextUtils.equals(env, "online")) {
                findViewById<TextView>(R.id.online_env).isSelected = true
            }
        }

        // These two listeners make the environment buttons behave as a pair where selecting one
        // clears the other.
        findViewById<TextView>(R.id.test_env).setOnClickListener {
            findViewById<TextView>(R.id.test_env).isSelected = true
            findViewById<TextView>(R.id.online_env).isSelected = false
        }
        findViewById<TextView>(R.id.online_env).setOnClickListener {
            findViewById<TextView>(R.id.online_env).isSelected = true
            findViewById<TextView>(R.id.test_env).isSelected = false
        }
        findViewById<TextView>(R.id.btn_env_sure).setOnClickListener {
            // Clearing runs before saving, so values the save step writes into stores that
            // clearLocalData empties are not wiped afterwards; exitApp comes last because it ends
            // the process.
            clearLocalData()
            saveEnv()
            exitApp()
        }
        findViewById<TextView>(R.id.btn_switch_user_sure).setOnClickListener {
            clearLocalData()
            saveSwitchUser()
            exitApp()
        }
        findViewById<TextView>(R.id.btn_url_sure).setOnClickListener {
            jumpToUrl()
        }
        // The boolean from scanQrCode tells the view whether the long click was consumed; it is
        // false when no scanner could be launched.
        findViewById<TextView>(R.id.btn_url_sure).setOnLongClickListener {
            scanQrCode()
        }
        findViewById<TextView>(R.id.btn_setting_sure).setOnClickListener {
            openAppSettings()
        }
        findViewById<TextView>(R.id.btn_get_value).setOnClickListener {
            val key = findViewById<EditText>(R.id.key).text.toString()

            // checkKey must run before reading, because it looks up the file and type that
            // readValue uses.
            if (!checkKey(key)) return@setOnClickListener

            currentPrefs?.let { prefs ->
                val value = dataType.readValue(prefs, key)
                findViewById<EditText>(R.id.value).setText(value)
            }
        }
        findViewById<TextView>(R.id.btn_set_value).setOnClickListener {
            val key = findViewById<EditText>(R.id.key).text.toString()
            val value = findViewById<EditText>(R.id.value).text.toString()
            // The key is checked again on every write, so the value is written with the type
            // currently stored under that key, not one left from an earlier read.
            if (!checkKey(key)) return@setOnClickListener

            if (!checkValue(value)) return@setOnClickListener

            setValue(key, value)
        }
        findViewById<TextView>(R.id.tv_apk_info).text =
            "版本信息：2.2.0\n打包时间：2020-05-27 15:24:03\n提交信息：06a9025 master\n提交时间：2020-04-14 12:32:05 +0800"
    }

    private fun setValue(key: String, value: String) {
        currentPrefs?.let { prefs ->
            dataType.writeValue(prefs, key, value)
        }
    }

    private fun checkValue(value: String): Boolean {
        // Blank text is rejected here, so an empty string cannot be written even for the String
        // type.
        if (value.isNullOrBlank()) {
            ToastUtils.showToast("请填写value")
            return false
        }
        return true
    }

    private fun detectDataType(value: Any) {
        // Maps the stored value's runtime class to a converter; a string set falls through to the
        // unknown type.
        when (value) {
            is String -> applyDataType(StringDataType())
            is Int -> applyDataType(IntDataType())
            is Long -> applyDataType(LongDataType())
            is Boolean -> applyDataType(BooleanDataType())
            is Float -> applyDataType(FloatDataType())
            else -> applyDataType(UnknownDataType())
        }
    }

    // Finds the preference file holding the key and picks the matching data type
    private fun checkKey(key: String): Boolean {
        // Reset first, so a failed lookup leaves no file from an earlier key in place.
        currentPrefs = null
        if (key.isNullOrBlank()) {
            ToastUtils.showToast("请先输入key")
            return false
        }
        // setOf keeps insertion order, so the first listed file holding the key wins; a key in
        // both appPref and cachePref resolves to appPref.
        val prefs = prefsList.find { it.contains(key) }
        prefs?.all?.get(key)?.let { value ->
            detectDataType(value)
        }
        currentPrefs = prefs
        // Three outcomes: key absent in every file, key present with an unsupported type, or ready
        // for read and write.
        return when {
            currentPrefs == null -> {
                applyDataType(UnknownDataType())
                ToastUtils.showToast(R.string.local_save_key)
                return false
            }
            dataType is UnknownDataType -> {
                ToastUtils.showToast(R.string.not_supported_data_type)
                return false
            }
            else -> {
                return true
            }
        }
    }

    private fun applyDataType(type: DataType) {
        dataType = type
        // Also shows the chosen type name, so the user sees which conversion a write will use.
        findViewById<TextView>(R.id.data_type).text = dataType.getTypeName()
    }

    private fun saveSwitchUser() {
        val userId = findViewById<EditText>(R.id.switch_user).text.toString()
        // Only a positive whole number is stored: "42" is kept, while "0", "abc", an empty field
        // or "99999999999" (toIntOrNull gives null, treated as 0) store an empty id.
        if (RegUtils.isDigits(userId)) {
            if ((userId.toIntOrNull() ?: 0) > 0) {
                dataSource.preferences.debugUserId = userId
            } else {
                dataSource.preferences.debugUserId = ""
            }
        } else {
            dataSource.preferences.debugUserId = ""
        }
    }

    private fun saveEnv() {
        // If neither button is selected, no environment is set.
        if (findViewById<TextView>(R.id.test_env).isSelected) {
            ServerConfig.setEnv("debug")
        }
        if (findViewById<TextView>(R.id.online_env).isSelected) {
            ServerConfig.setEnv("online")
        }
    }

    private fun openAppSettings() {
        try {
            val packageURI: Uri =
                Uri.parse("package:" + this.packageName)
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI))
        } catch (e: Exception) {
            ToastUtils.showToast(R.string.open_setting_failed_format, e.message)
        }
    }

    private fun jumpToUrl() {
        val url = findViewById<EditText>(R.id.input_url).text.toString()
        if (!url.isNullOrBlank()) {
            val isSuccess = JumpUtils.jump(activity, url)
            if (!isSuccess) {
                ToastUtils.showToast(R.string.jump_fail)
            }
        }
    }

    private fun exitApp() {
        FrogManager.init()
        FrogManager.refreshBaseData()
        finish()
        // System.exit ends the whole process after finish, so the next launch starts from scratch
        // with the saved settings.
        System.exit(0)
    }

    /**
     * Makes clearLocalData run at most once per activity instance, even if both confirm buttons
     * are tapped.
     */
    private var cleared = false

    private fun clearLocalData() {
        if (cleared) return
        cleared = true
        ToastUtils.showToast("正在清理本地数据...")
        // prefVersion and versionName are read before clearAll and written back afterwards, so
        // those two survive the wipe.
        val prefVersion = PrefStore.getInstance().prefVersion
        val versionName = PrefStore.getInstance().versionName
        PrefStore.getInstance().clearAll()
        PrefStore.getInstance().prefVersion = prefVersion
        PrefStore.getInstance().versionName = versionName
        // Removes stored cookies, resets database tables and rebuilds the bitmap cache source,
        // which drops local session and cached data along with the preferences.
        PersistentCookieStore.getInstance().clear()
        LeoRuntime.getInstance().syncCrashUser()
        LeoRuntime.getInstance().initScreenMetrics()
        DatabaseManager.getInstance().resetTables()
        LeoRuntime.getInstance()
            .clearNonPreservedCookies()
        LeoBitmapCache.getInstance().createDataSource()
    }

    /**
     * Request code that onActivityResult matches to recognise the scan result.
     */
    private val QR_REQUEST_CODE = 3

    @Suppress("SameParameterValue", "DEPRECATION")
    private fun scanQrCode(): Boolean {
        try {
            // Scanning goes through an external ZXing app intent; if no app handles it,
            // startActivityForResult throws, and the catch opens that app's store listing instead.
            val intent = Intent("com.google.zxing.client.android.SCAN")
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE")
            startActivityForResult(intent, QR_REQUEST_CODE)
            return true
        } catch (e: Exception) {
            try {
                val uri =
                    Uri.parse("market://details?id=com.google.zxing.client.android")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                ToastUtils.showToast(R.string.please_download_a_scan_app)
            } catch (e1: Exception) {
                // Reached only when the store listing cannot be opened either; the error is logged
                // and shown in a toast.
                ApeLog.error(
                    "JumpUrlDialog",
                    "gotoScan error = " + e1.message
                )
                ToastUtils.showToast(R.string.open_app_store_failed_format, e1.message)
            }
        }
        return false
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the scan request is used; the decoded text fills the URL field,
        // and the user still has to tap the button to jump.
        if (requestCode == QR_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val content = data?.getStringExtra("SCAN_RESULT")
            if (content.isNullOrBlank()) {
                ToastUtils.showToast(R.string.invalid_detect_result)
            } else {
                findViewById<EditText>(R.id.input_url).setText(content)
            }
        }
    }
}
