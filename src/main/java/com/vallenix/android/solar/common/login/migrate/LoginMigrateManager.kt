/*
 * Keeps registered migration hooks sorted by priority and runs them in three passes on login or
 * logout. First every before hook runs, then the do stage for hooks that are also DoMigrate, then
 * every after hook. Each hook is wrapped, so each stage call is logged before it is forwarded. At
 * most one DoMigrate hook may be registered, because a second one throws. Hooks with equal
 * priority are ordered by class name, and a hook that matches an existing one on both priority and
 * name is not added to the set.
 */
package com.vallenix.android.solar.common.login.migrate

import com.vallenix.android.solarcommon.util.ApeLog
import java.util.TreeSet

/**
 * 单例类，管理登录的迁移工作
 */
object LoginMigrateManager {


    /**
     * Counts the DoMigrate hooks registered so far. It never goes past 1, because register throws
     * before raising it further.
     */
    private var registerCount = 0


    /**
     * 通过优先级的排序，使得迁移顺序按照由优先级小到大进行
     */
    private val migrateItems = TreeSet(PriorityComparator)
    /**
     * 注册迁移回调
     * @param iLoginMigrateWrapper 迁移回调，负责迁移时具体处理逻辑
     * @param priority 优先级，数字越小越先进行迁移
     * @return 返回manager本身
     */

    @JvmOverloads
    fun register(iLoginMigrateWrapper : MigrateHook, priority : Float = 0F)
            : LoginMigrateManager {

        // DoMigrate 注册数目不可大于1
        if (iLoginMigrateWrapper is DoMigrate) {
            if (registerCount > 0) {
                throw RuntimeException("register IDoLoginMigrate twice error")
            }
            registerCount += 1
        }

        // The TreeSet drops a wrapper that compares equal to one already held. So a second
        // instance of the same class at the same priority is ignored without error.
        val migrateWrapper = MigrateWrapper(iLoginMigrateWrapper, priority)
        migrateItems.add(migrateWrapper)

        return this
    }

    /**
     * 登录迁移入口
     */
    fun notifyLogin(phoneNum: String) {
        // Every pass runs in ascending priority, so priorities -1, 0 and 2.5 run in that order.
        migrateItems.forEach {
            it.beforeLoginMigrate(phoneNum)
        }

        // This pass and the next iterate a toList snapshot, so hooks registered during the pass
        // are not visited until the next notify.
        migrateItems.toList().forEach {
            it.doLoginMigrate(phoneNum)
        }

        migrateItems.toList().forEach {
            it.afterLoginMigrate(phoneNum)
        }
    }

    /**
     * 退出迁移入口
     */
    fun notifyLogout() {
        migrateItems.forEach {
            it.beforeLogoutMigrate()
        }

        migrateItems.toList().forEach {
            it.doLogoutMigrate()
        }

        migrateItems.toList().forEach {
            it.afterLogoutMigrate()
        }
    }

    /**
     * 内部类，不对外开放
     * 包装迁移回调，记录日志后转发各阶段的调用
     */
    private class MigrateWrapper(
        private val wrapper : MigrateHook,
        private val wrapperPriority : Float
    ) : MigrateItem {

        /**
         * canonicalName is null for anonymous and local classes, so the binary name is used
         * instead.
         */
        override val wrapperName: String
            get() = wrapper::class.java.canonicalName ?: wrapper::class.java.name

        override fun beforeLoginMigrate(phoneNum: String) {
            ApeLog.debug(TAG, wrapper::class.java.simpleName + ": beforeLoginMigrate" )
            wrapper.beforeLoginMigrate(phoneNum)
        }

        override fun doLoginMigrate(phoneNum: String) {
            // Only hooks that also implement DoMigrate take part in the do stage; all other hooks
            // are skipped.
            if (wrapper is DoMigrate) {
                ApeLog.debug(TAG, wrapper::class.java.simpleName + ": doLoginMigrate" )
                wrapper.doLoginMigrate(phoneNum)
            }
        }

        override fun afterLoginMigrate(phoneNum: String) {
            ApeLog.debug(TAG, wrapper::class.java.simpleName + ": afterLoginMigrate" )
            wrapper.afterLoginMigrate(phoneNum)
        }

        override fun beforeLogoutMigrate() {
            ApeLog.debug(TAG, wrapper::class.java.simpleName + ": beforeLogoutMigrate" )
            wrapper.beforeLogoutMigrate()
        }

        override fun doLogoutMigrate() {
            if (wrapper is DoMigrate) {
                ApeLog.debug(TAG, wrapper::class.java.simpleName + ": doLogoutMigrate" )
                wrapper.doLogoutMigrate()
            }
        }

        override fun afterLogoutMigrate() {
            ApeLog.debug(TAG, wrapper::class.java.simpleName + ": afterLogoutMigrate" )
            wrapper.afterLogoutMigrate()
        }

        /**
         * The comparator reads this on every comparison, so each insert can log the priority
         * several times.
         */
        override val priority: Float
            get() {
                ApeLog.debug(TAG, wrapper::class.java.simpleName + ": priority: " + wrapperPriority )
                return wrapperPriority
            }
    }


    /**
     * With equal priorities and different names the items are ordered by name, so all such items
     * are kept.
     */
    private object PriorityComparator : Comparator<MigrateItem> {
        /**
         * Two items with priority 1 named B and A compare positive, so A sorts first. The same
         * priority with the same name gives 0. A NaN priority is neither greater nor less, so it
         * falls through to the name check.
         */
        override fun compare(c1: MigrateItem, c2: MigrateItem): Int {
            return when {
                // 按优先级从小到大排序
                c1.priority > c2.priority -> 1
                c1.priority < c2.priority -> -1
                // 优先级相等的情况下，通过wrapperName来进行避免ITEM被覆写
                c1.wrapperName == c2.wrapperName -> 0
                else -> c1.wrapperName.compareTo(c2.wrapperName)
            }
        }
    }

    /**
     * Log tag for each wrapper's stage and priority messages.
     */
    private const val TAG = "LoginMigrateManager"

}
