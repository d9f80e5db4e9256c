/*
 * Starts a system print job whose content PdfPrintAdapter copies from the given PDF file, with no
 * preset print attributes.
 */
package com.vallenix.android.leo.utils

import android.content.Context
import android.print.PrintManager

object PdfPrinter {
    fun printPdf(context: Context, filePath: String, fileName: String) {
        val printManager = context
            .getSystemService(Context.PRINT_SERVICE) as PrintManager

        printManager.print(fileName, PdfPrintAdapter(filePath, fileName), null)
    }
}
