package com.vallenix.android.solar.common.login.migrate

/**
 * 执行不同的迁移行为
 */
interface DoMigrate {

    /**
     * 全体执行login行为
     */
    fun doLoginMigrate(phoneNum: String)

    /**
     * 全体执行logout行为
     */
    fun doLogoutMigrate()
}
