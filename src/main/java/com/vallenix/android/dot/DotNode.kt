/*
 * Base for dots whose valid and ready flags are computed by subclasses and cached until the next
 * refresh. Dependencies and children are named by key and resolved lazily through DotGraph. A node
 * counts as ready when any valid, ready dependency exists or its own computeReady holds. refresh
 * recomputes both flags and, only when one of them changed, calls onRefresh and cascades to the
 * children.
 */
package com.vallenix.android.dot

abstract class DotNode : Dot {

  private var readyCache: Boolean? = null
  override val isReady: Boolean
    get() {
      if (readyCache == null) {
        updateReady()
      }
      return readyCache!!
    }

  private var validCache: Boolean? = null
  final override val isValid: Boolean
    get() {
      if (validCache == null) {
        updateValid()
      }
      return validCache!!
    }

  private var childrenCache: List<Dot>? = null
  fun getChildren(): List<Dot>? {
    if (!childrenResolved) {
      if (getChildrenKey() == null) {
        childrenCache = null
        childrenResolved = true
      } else if (getChildrenKey() != null) {
        childrenCache = DotGraph.findByKeys(getChildrenKey()!!)
        val childrenRealKeys = childrenCache!!.map({dot -> dot.key})
        // Resolution is retried on later calls until every requested key is registered, and the
        // partial list is returned in the meantime.
        childrenResolved = childrenRealKeys.containsAll(getChildrenKey()!!.toList())
      }
    }
    return childrenCache
  }

  private var dependenciesCache: List<Dot>? = null
  final override val dependencies: List<Dot>?
    get() {
      if (!dependenciesResolved) {
        if (getDependenciesKey() == null) {
          dependenciesCache = null
          dependenciesResolved = true
        } else if (getDependenciesKey() != null) {
          dependenciesCache = DotGraph.findByKeys(getDependenciesKey()!!)
          val dependenciesRealKeys = dependenciesCache!!.map({dot -> dot.key})
          dependenciesResolved = dependenciesRealKeys.containsAll(getDependenciesKey()!!.toList())
        }
      }
      return dependenciesCache
    }

  override fun refresh() {
    if (updateState()) {
      onRefresh()
      // Children refresh only when this node's state changed, so a cascade stops at the first
      // unchanged node.
      getChildren()?.forEach({dot -> dot.refresh()})
    }
  }

  abstract fun onRefresh()

  abstract fun getDependenciesKey(): Array<String>?

  abstract fun getChildrenKey(): Array<String>?

  abstract fun computeValid(): Boolean

  abstract fun computeReady(): Boolean

  private fun anyDependencyReady(dependencies: List<Dot>): Boolean {
    return dependencies.any({it.isValid && it.isReady})
  }

  // Both states are always updated, even if the first one already changed
  private fun updateState(): Boolean {
    val validChanged = updateValid()
    val readyChanged = updateReady()
    return validChanged || readyChanged
  }

  private var childrenResolved = false
  private var dependenciesResolved = false

  private fun updateValid(): Boolean {
    val oldValue = validCache

    validCache = computeValid()

    // The first computation always reports a change, because the old null never equals a Boolean.
    return oldValue != validCache
  }

  private fun updateReady(): Boolean {
    val oldValue = readyCache

    val dependencies = this.dependencies

    readyCache =
        if (dependencies == null) {
          computeReady()
        } else {
          // For example, with dependencies A (valid and ready) and B, computeReady is not called
          // and the result is true.
          anyDependencyReady(dependencies) || computeReady()
        }

    return oldValue != readyCache
  }
}
