// Plain stand-in for pdfcreator's PDFViewerActivity, a PDF viewer (the library is not served here):
// an empty screen, started with the file's Uri in the extra "pdfFileUri".
package com.tejpratapsingh.pdfcreator.activity

import androidx.appcompat.app.AppCompatActivity

class PDFViewerActivity : AppCompatActivity()
