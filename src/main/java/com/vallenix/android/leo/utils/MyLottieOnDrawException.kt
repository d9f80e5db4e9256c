/*
 * Runtime exception that carries a message for drawing failures.
 */
package com.vallenix.android.leo.utils

class MyLottieOnDrawException(message: String?): RuntimeException(message)
