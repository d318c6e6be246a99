// Stand-in for pdfcreator's android.print.PDFPrint (the library is not served here): its listener alone.
package android.print

import java.io.File

class PDFPrint {
    interface OnPDFPrintListener {
        fun onSuccess(file: File?)
        fun onError(exception: Exception)
    }
}
