/*
 * Common fields of items parsed from fetched JSON, with equality and hashing defined over those
 * fields.
 */
package com.vallenix.android.firework

/**
 * Base data class of this module.
 */
abstract class FireworkData<T> {
  companion object {
    const val TYPE_BANNER = 0
  }

  var id: Int = 0

  var positionId: String? = null

  var type: Int = 0

  /**
   * Compared with System.currentTimeMillis in BannerManager, so it is in epoch milliseconds.
   */
  var startTime: Long = 0

  var endTime: Long = 0

  var priority: Double = 0.0

  var imageUrl: String? = null

  var secondImageUrl: String? = null

  var goal: String? = null

  var customExt: String? = null

  var data: T? = null

  /**
   * secondImageUrl is left out of the comparison, so entries that differ only there are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other is FireworkData<*>) {
      return other.id == id
          && other.positionId == positionId
          && other.type == type
          && other.startTime == startTime
          && other.endTime == endTime
          && other.priority == priority
          && other.imageUrl == imageUrl
          && other.goal == goal
          && other.customExt == customExt
          && other.data == data
    }
    return false
  }

  /**
   * Combines fields with the usual multiply-by-31 scheme; a null field contributes 0, since
   * hashCode on a null nullable receiver returns 0.
   */
  override fun hashCode(): Int {
    var result = id
    result = 31 * result + positionId.hashCode()
    result = 31 * result + type
    result = 31 * result + startTime.hashCode()
    result = 31 * result + endTime.hashCode()
    result = 31 * result + priority.hashCode()
    result = 31 * result + imageUrl.hashCode()
    result = 31 * result + goal.hashCode()
    result = 31 * result + data.hashCode()
    result = 31 * result + customExt.hashCode()
    return result
  }
}
