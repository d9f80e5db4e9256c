package com.vallenix.android.solar.common.login.migrate

/**
 * 钩子方法
 */
interface MigrateHook {
    /**
     * 登录行为之前执行
     * 必须在doLoginMigrate行为之前执行的内容，放到这里
     * @param phoneNum login phoneNumber
     */
    fun beforeLoginMigrate(phoneNum: String)

    /**
     * 登出行为之前执行
     * 必须在doLogoutMigrate行为之前执行的内容，放到这里
     */
    fun beforeLogoutMigrate()

    /**
     * login行为之后执行
     * 必须对doLoginMigrate行为之后执行的内容，放到这里
     * @param phoneNum login phoneNumber
     */
    fun afterLoginMigrate(phoneNum: String)

    /**
     * logout行为之后执行
     * 必须对doLogoutMigrate行为之后执行的内容，放到这里
     */
    fun afterLogoutMigrate()

}
