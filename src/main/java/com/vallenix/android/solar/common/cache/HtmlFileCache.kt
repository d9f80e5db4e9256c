/*
 * Maps each URL to a file name and asks the base cache whether that file exists or where it is, in
 * a subdirectory named html with external storage turned off.
 */
package com.vallenix.android.solar.common.cache

import com.vallenix.android.solarcommon.dataSource.fileCache.FileCacheBase

object HtmlFileCache : FileCacheBase() {

    fun isCached(url: String): Boolean {
        return fileExists(toFileName(url))
    }

    fun getCachePath(url: String): String {
        return getCachedFile(toFileName(url)).absolutePath
    }

    private fun toFileName(url: String): String {
        // The name is the URL's hash code plus .html, so two URLs with the same hash code share
        // one file.
        return "${url.hashCode().toLong()}${fileExtension()}"
    }

    override fun getSubDirName(): String {
        return fileType
    }

    private fun fileExtension(): String {
        return ".html"
    }

    override fun usesExternalStorage(): Boolean {
        return false
    }

    private var fileType = "html"
}
