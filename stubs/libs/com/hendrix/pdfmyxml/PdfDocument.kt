// Plain stand-in for pdfmyxml's PdfDocument, a renderer of layouts into PDF (the library is not served here):
// it fills each page's layout, writes the texts that the page then holds into the file, and calls the listener.
package com.hendrix.pdfmyxml

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hendrix.pdfmyxml.viewRenderer.AbstractViewRenderer
import java.io.File

class PdfDocument(context: Context) {

    enum class A4_MODE { PORTRAIT, LANDSCAPE }

    interface Callback {
        fun onComplete(file: File?)
        fun onError(e: Exception?)
    }

    private val pages = mutableListOf<AbstractViewRenderer>()
    private var fileName = "document"
    private var saveDirectory: File? = null
    private var listener: Callback? = null

    fun addPage(page: AbstractViewRenderer) {
        pages.add(page)
    }

    // Size, orientation and thread only shape the real renderer's drawing; the stand-in writes text.
    fun setRenderWidth(width: Int) {
    }

    fun setRenderHeight(height: Int) {
    }

    fun setOrientation(orientation: A4_MODE) {
    }

    fun setInflateOnMainThread(onMainThread: Boolean) {
    }

    fun setFileName(name: String) {
        fileName = name
    }

    fun setSaveDirectory(directory: File?) {
        saveDirectory = directory
    }

    fun setListener(callback: Callback) {
        listener = callback
    }

    fun createPdf(context: Context) {
        try {
            val file = File(saveDirectory, "$fileName.pdf")
            file.writeText(pages.joinToString("\n\n") { texts(it.render()).joinToString("\n") })
            listener?.onComplete(file)
        } catch (e: Exception) {
            listener?.onError(e)
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }
}
