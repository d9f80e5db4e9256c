/*
 * Wraps a strong, size-bounded LruCache so that entries it evicts or removes stay reachable
 * through weak references until the garbage collector clears them. get checks the strong part
 * first, then the weak map. Cleared weak entries come back through a reference queue and are
 * pruned at the start of each get and put.
 */
package com.vallenix.android.solarcommon.misc;

import androidx.collection.LruCache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * A LRU cache based on strong/weak refs.
 */
public class WeakLruCache<K, V> {
  /**
   * Strong LRU part, sized by sizeOf. With the default of 1 per entry, maxSize is an entry count.
   */
  private final LruCache<K, V> cache;
  private final HashMap<K, WeakEntry<K, V>> weakRefs = new
          HashMap<K, WeakEntry<K, V>>();
  private ReferenceQueue<V> queue = new ReferenceQueue<V>();

  public WeakLruCache(int maxSize) {
    cache = new LruCache<K, V>(maxSize) {
      @Override
      protected int sizeOf(K key, V value) {
        return WeakLruCache.this.sizeOf(key, value);
      }

      @Override
      protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        if (newValue == null) {
          // A null newValue means the entry was evicted or removed rather than replaced, so it is
          // moved to a weak reference instead of being dropped.
          weakRefs.put(key, new WeakEntry<K, V>(key, oldValue, queue));
        }
        onEntryRemoved(evicted, key, oldValue, newValue);
      }

      @Override
      protected V create(K key) {
        return WeakLruCache.this.create(key);
      }
    };
  }

  private void cleanQueue() {
    for (WeakEntry<K, V> entry = (WeakEntry<K, V>) queue.poll(); entry != null;
         entry = (WeakEntry<K, V>) queue.poll()) {
      // Identity check: the key may have been evicted again since, with a newer WeakEntry in the
      // map, and that newer entry must not be removed for a stale one.
      if (weakRefs.get(entry.key) == entry) {
        weakRefs.remove(entry.key);
      }
    }
  }

  public synchronized V put(K key, V value) {
    cleanQueue();
    return cache.put(key, value);
  }

  public synchronized V get(K key) {
    cleanQueue();
    V v = cache.get(key);
    if (v != null) {
      return v;
    }
    WeakEntry<K, V> weakRef = weakRefs.get(key);
    // A weak hit is returned but not moved back into the strong cache, so it can still be
    // collected after this call.
    return weakRef == null ? null : weakRef.get();
  }

  public synchronized void remove(K key) {
    if (key == null) return;
    cache.remove(key);
  }

  public synchronized void clear() {
    cache.evictAll();
    weakRefs.clear();
    // A fresh queue means references cleared from the old weak entries are never polled against
    // the emptied map.
    queue = new ReferenceQueue<V>();
  }

  protected int sizeOf(K key, V value) {
    return 1;
  }

  protected V create(K key) {
    return null;
  }

  protected void onEntryRemoved(boolean evicted, K key, V oldValue, V newValue) {
  }

  private static class WeakEntry<K, V> extends WeakReference<V> {
    K key;

    public WeakEntry(K k, V v, ReferenceQueue<V> q) {
      super(v, q);
      key = k;
    }
  }
}
