/*
 * Keeps a process-wide list of registered dots that can be looked up by key, and on registration
 * throws if the new dot's dependency chain leads back to itself.
 */
package com.vallenix.android.dot

object DotGraph {
  private val nodes: MutableList<Dot> = mutableListOf()

  fun register(dot: Dot): DotGraph {
    nodes.add(dot)
    checkCircle(dot.dependencies, dot)
    return this
  }

  /**
   * Keys with no registered match are skipped, so the result can be shorter than keys, and
   * duplicate keys yield repeated dots.
   */
  fun findByKeys(keys: Array<String>): List<Dot> {
    val result = mutableListOf<Dot>()
    for (key in keys) {
      val dot = nodes.firstOrNull { it.key == key }
      if (dot != null) {
        result.add(dot)
      }
    }
    return result
  }

  fun findByKey(key: String): Dot? {
    return findByKeys(arrayOf(key)).firstOrNull()
  }

  private fun checkCircle(dependencies: List<Dot>?, dot: Dot) {
    if (dependencies == null) {
      return
    }
    if (dependencies.contains(dot)) {
      throw RuntimeException("${dot.javaClass.simpleName} has circle")
    }
    for (child in dependencies) {
      checkCircle(child.dependencies, dot)
    }
  }

}
