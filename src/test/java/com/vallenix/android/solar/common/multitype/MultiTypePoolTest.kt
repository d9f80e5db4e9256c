/*
 * Checks how MultiTypePool maps item classes to providers. A subclass of a registered class gets
 * the same index and provider, and an unrelated class gets -1. Registering the same class again
 * keeps its index but replaces its provider.
 */
package com.vallenix.android.solar.common.multitype

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultiTypePoolTest {
    open class Base
    class Derived : Base()
    class Other

    /**
     * No view holder is ever requested here, so createViewHolder throws and bind does nothing.
     */
    class Provider : ItemProvider<Any, RecyclerView.ViewHolder>() {
        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder = throw UnsupportedOperationException()
        override fun bind(holder: RecyclerView.ViewHolder, data: Any, position: Int, selected: Boolean, selectionMode: Boolean) {}
    }

    @Test
    fun itemTypeIsTheRegisteredClassOrItsFirstRegisteredSupertype() {
        val pool = MultiTypePool.getInstance()
        val first = Provider()
        val second = Provider()
        pool.registerGlobal(Base::class.java, first)
        val baseIndex = pool.getClassIndex(Base::class.java)

        // Derived was never registered; it resolves through its supertype Base.
        assertEquals(baseIndex, pool.getClassIndex(Derived::class.java))
        assertSame(first, pool.getProviderByClass(Derived::class.java))
        assertEquals(-1, pool.getClassIndex(Other::class.java))

        // Re-registering Base must keep baseIndex, while lookups by that index now give second.
        pool.registerGlobal(Base::class.java, second)
        assertEquals(baseIndex, pool.getClassIndex(Base::class.java))
        assertSame(second, pool.getProviderByIndex(baseIndex))
    }
}
