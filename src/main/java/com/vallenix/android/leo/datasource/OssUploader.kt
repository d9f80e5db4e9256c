/*
 * Uploads a byte array through TutorOSS on the IO dispatcher and reports the result to a
 * LoadListener on the main thread. upload returns the launched Job, so callers can cancel it.
 */
package com.vallenix.android.leo.datasource

import com.bramenia.android.oss.TutorOSS
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object OssUploader {

    @JvmOverloads
    @JvmStatic
    fun upload(
        content: ByteArray,
        listener: LoadListener,
        fileFormat: String = "jpg",
        isPublic: Boolean = true
    ): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                val text = uploadAsync(content, isPublic, fileFormat).await()
                // A blank upload result counts as failure, and onError then receives null instead
                // of an exception.
                if (text.isBlank()) {
                    listener.onError(null)
                } else {
                    listener.onSuccess(text)
                }
            } catch (e: Exception) {
                // Exceptions thrown in the IO task are rethrown by await and land here.
                listener.onError(e)
            }
        }
    }

    private fun uploadAsync(content: ByteArray, isPublic: Boolean, fileFormat: String): Deferred<String> {
        return GlobalScope.async(Dispatchers.IO) {
            TutorOSS.getInstance().upload(content, isPublic, fileFormat)
        }
    }

}
