// Stand-in for pdfmyxml's AbstractViewRenderer (the library is not served here): a page made from a layout.
package com.hendrix.pdfmyxml.viewRenderer

import android.content.Context
import android.view.LayoutInflater
import android.view.View

abstract class AbstractViewRenderer(private val context: Context, private val layoutResId: Int) {

    protected abstract fun initView(view: View)

    // Bitmaps are the real renderer's; the stand-in draws none.
    fun setReuseBitmap(reuse: Boolean) {
    }

    // Inflates the page's layout and lets the page fill it.
    fun render(): View {
        val view = LayoutInflater.from(context).inflate(layoutResId, null)
        initView(view)
        return view
    }
}
