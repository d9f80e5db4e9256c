/*
 * Feeds an existing PDF file to the Android print framework. onLayout describes a single document
 * named fileName with no page count and cancels only when asked to. onWrite then copies the file's
 * bytes unchanged into the descriptor the framework supplies and reports every page as written.
 * The requested page ranges are not consulted, so the whole file is sent each time.
 */
package com.vallenix.android.leo.utils

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import com.vallenix.android.solarcommon.util.ApeLog
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class PdfPrintAdapter(private val pdfPath: String, private val fileName: String) :
    PrintDocumentAdapter() {
    override fun onLayout(
        oldAttributes: PrintAttributes,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal,
        callback: LayoutResultCallback,
        extras: Bundle
    ) {
        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
        } else {
            val info = PrintDocumentInfo.Builder(fileName)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build()

            // Passing true marks the layout as changed, which leads the framework to call onWrite.
            callback.onLayoutFinished(info, true)
        }
    }

    override fun onWrite(
        pages: Array<out PageRange>?,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback?
    ) {
        var input: InputStream? = null
        var output: OutputStream? = null

        try {
            input = FileInputStream(pdfPath)
            output = FileOutputStream(destination.fileDescriptor)

            val buf = ByteArray(1024)
            var byteRead: Int

            // Copies 1 KB at a time until read returns -1 at end of file.
            while ((input.read(buf)).also { byteRead = it } > 0) {
                output.write(buf, 0, byteRead)
            }
            // Reports ALL_PAGES whatever page ranges were passed in.
            callback?.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (fnfe: FileNotFoundException) {
            ApeLog.error(this, fnfe)
            callback?.onWriteFailed(ViewUtils.getString(R.string.print_fail_as_system_error))
        } catch (e: Exception) {
            ApeLog.error(this, e)
            callback?.onWriteFailed(ViewUtils.getString(R.string.print_fail_as_system_error))
        } finally {
            try {
                // The nested finally closes input even when closing output throws.
                try {
                    output?.close()
                } finally {
                    input?.close()
                }
            } catch (e: IOException) {
                // A failure while closing is logged and also reported to the callback as a write
                // failure.
                ApeLog.error(this, e)
                callback?.onWriteFailed(ViewUtils.getString(R.string.print_fail_as_system_error))
            }
        }
    }
}
