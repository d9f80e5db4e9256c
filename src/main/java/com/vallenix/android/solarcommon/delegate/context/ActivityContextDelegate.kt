package com.vallenix.android.solarcommon.delegate.context

import com.vallenix.android.solarcommon.delegate.ActivityDelegate

/**
 * The context delegate of an FbActivity under the name Kotlin callers use: the activity's own
 * ActivityDelegate, so casting FbActivity.getContextDelegate() to it always succeeds.
 */
typealias ActivityContextDelegate = ActivityDelegate<*>
