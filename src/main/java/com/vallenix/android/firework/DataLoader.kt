/*
 * Keeps the current item list in memory, seeded from the cache store, and polls the fetcher from a
 * background looper thread. Each refresh cancels the pending poll, fetches, parses the JSON into
 * items, stores them in memory and in the cache, notifies the listener, and schedules the next
 * poll after intervalMillis whether or not the fetch succeeded.
 */
package com.vallenix.android.firework

import android.os.Handler
import android.os.HandlerThread
import com.vallenix.android.firework.utils.GsonUtils
import com.google.gson.reflect.TypeToken

class DataLoader(
  private val cacheStore: DataStore<List<FireworkData<*>>>,
  private val dataFetcher: DataFetcher,
  private val intervalMillis: Long,
) : DataStore<List<FireworkData<*>>> {

  private var listener: DataUpdateListener? = null

  /**
   * Replaces rather than adds, so only the last listener hears updates.
   */
  override fun addListener(listener: DataUpdateListener) {
    this.listener = listener
  }

  private val fetchMessageId = "firework-fetch-task".hashCode()

  private val loaderThread = HandlerThread("firework-loop-task")

  init {
    loaderThread.start()
  }

  private val handler: Handler = Handler(
    loaderThread.looper
  ) { msg ->
    when (msg.what) {
      fetchMessageId -> {
        refresh()
        true
      }
      else -> {
        false
      }
    }
  }

  private var items: List<FireworkData<*>>? = cacheStore.getData()

  override fun getData(): List<FireworkData<*>>? {
    return items
  }

  override fun setData(data: List<FireworkData<*>>?) {
    items = data

    cacheStore.setData(data)

    listener?.onDataUpdated()

    Firework.INSTANCE.logger?.logEvent("/event/fireworksdk/data/updated")
  }

  override fun refresh() {
    // A manual refresh cancels the scheduled poll, so the timer restarts from this fetch's result.
    handler.removeMessages(fetchMessageId)
    dataFetcher.fetchData(
      onSuccess = { data ->
        val list: List<FireworkData<*>>? = GsonUtils
          .fromJsonList(data, object : TypeToken<List<FireworkData<*>>>() {})

        setData(list)

        postFetchDelayed()
      },
      onFailure = {
        postFetchDelayed()
      }
    )
  }

  override fun stopLoading() {
    handler.removeMessages(fetchMessageId)
  }

  private fun postFetchDelayed() {
    handler.sendMessageDelayed(handler.obtainMessage(fetchMessageId), intervalMillis)
  }

}
