/*
 * Stores and returns the time of the last frog send.
 */
package com.vallenix.android.solar.common.frog

/**
 * frog 上次上报时间的存储能力。
 */
interface FrogTimeStore {

    fun setLastSendTime(lastSendTime: Long)

    fun getLastSendTime(): Long
}
