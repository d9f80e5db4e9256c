/*
 * Runtime exception that carries a message for composition parsing failures.
 */
package com.vallenix.android.leo.utils

class MyLottieParseCompositionException(message: String?) : RuntimeException(message)
