// Stand-in for pdfcreator's FileManager (the library is not served here): makes new files in the app's cache folder.
package com.tejpratapsingh.pdfcreator.utils

import android.content.Context
import java.io.File

class FileManager private constructor() {

    // The stand-in keeps every file it makes, whatever the last argument says.
    fun createTempFile(context: Context, extension: String, temporary: Boolean): File {
        return File.createTempFile("temp", ".$extension", context.cacheDir)
    }

    companion object {
        private val instance = FileManager()

        fun getInstance(): FileManager = instance
    }
}
