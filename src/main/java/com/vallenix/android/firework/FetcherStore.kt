/*
 * Exposes a DataLoader backed by a LocalCacheStore as a plain DataStore, passing every call
 * straight through, so polled data is persisted and read back when the loader is built.
 */
package com.vallenix.android.firework

class FetcherStore(dataFetcher: DataFetcher, interval: Long) :
    DataStore<List<FireworkData<*>>> {
  private val loader = DataLoader(LocalCacheStore(), dataFetcher, interval)

  override fun getData(): List<FireworkData<*>>? {
    return loader.getData()
  }

  override fun setData(data: List<FireworkData<*>>?) {
    loader.setData(data)
  }

  override fun addListener(listener: DataUpdateListener) {
    loader.addListener(listener)
  }

  override fun refresh() {
    loader.refresh()
  }

  override fun stopLoading() {
    loader.stopLoading()
  }
}
