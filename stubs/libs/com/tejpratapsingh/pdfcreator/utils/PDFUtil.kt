// Plain stand-in for pdfcreator's PDFUtil, an HTML-to-PDF renderer (the library is not served here):
// it writes the HTML that it is handed into the file, unrendered, then calls the listener.
package com.tejpratapsingh.pdfcreator.utils

import android.content.Context
import android.print.PDFPrint
import java.io.File
import java.io.IOException

object PDFUtil {
    fun generatePDFFromHTML(context: Context, file: File, html: String, listener: PDFPrint.OnPDFPrintListener) {
        try {
            file.writeText(html)
        } catch (e: IOException) {
            listener.onError(e)
            return
        }
        listener.onSuccess(file)
    }
}
