package com.vallenix.android.dot

/**
 * A node in a dependency graph, found by its key; whether it shows depends on its own state and on
 * its dependencies.
 */
interface Dot {
  /**
   * Get key of this `Dot`
   *
   */
  val key: String
  /**
   * Get immediate dependencies of this `Dot`
   *
   * @return immediate dependencies of this `Dot`,
   *   or `null` if this `Dot` has no dependencies.
   */
  val dependencies: List<Dot>?

  /**
   * Whether this `Dot` is valid
   *
   * @return
   * If this property is not `false`, then this `Dot` is valid.
   * Otherwise this `Dot` should be hide
   */
  val isValid: Boolean

  /**
   * Whether this `Dot` need show
   *
   * @return
   * If this property is `true`, then this `Dot` should be show.
   * Otherwise this `Dot` should be hide
   */
  val isReady: Boolean

  /**
   * Refresh the state of this `Dot`
   * and of the `Dot`s depending on it
   */
  fun refresh()
}
