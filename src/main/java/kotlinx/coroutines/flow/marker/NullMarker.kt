package kotlinx.coroutines.flow.marker

object NullMarker {
    /** Turns this marker object back into null; any other value is returned as it is. */
    @JvmStatic
    fun <T> unwrap(value: Any?): T? {
        // Identity check, so only this object itself becomes null.
        return if (value === this) {
            null
        } else {
            // Cast is unchecked; a wrong T fails at the caller.
            return value as T
        }
    }
}
