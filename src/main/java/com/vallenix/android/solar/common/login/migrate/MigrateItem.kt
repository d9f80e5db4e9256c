/*
 * Joins both migration stages with the priority and name used for ordering.
 */
package com.vallenix.android.solar.common.login.migrate

/**
 * 迁移项接口，提供可继承的方法和属性
 */
internal interface MigrateItem : DoMigrate, MigrateHook {
    val priority: Float
    val wrapperName: String
}
