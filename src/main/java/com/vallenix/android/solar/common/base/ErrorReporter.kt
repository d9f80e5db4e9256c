/*
 * Declares reporting a throwable against a user id, and resolving flags through a listener.
 */
package com.vallenix.android.solar.common.base

import com.vallenix.android.solarcommon.listener.ReadyListener

interface ErrorReporter {

    fun reportError(throwable: Throwable, userId: String)

    fun resolveFlags(listener: ReadyListener): Array<Boolean>

}
