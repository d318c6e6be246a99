package com.ralrivan.test.app

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.tejpratapsingh.pdfcreator.activity.PDFViewerActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Opens the receipt screen with "form_test" holding every value the form and payment screens
 * store, then checks what it shows and the files it writes. The download builds an HTML receipt
 * with an embedded QR code image and opens the PDF viewer on it. displayPDF hands a path to an app
 * that views PDFs, and CreatePDF saves the receipt layout's texts to the app's external files
 * folder.
 */
@RunWith(RobolectricTestRunner::class)
class QuitanceViewTest {
    lateinit var activity: Quitance_View

    @Before
    fun start() {
        // What the form and payment screens saved
        RuntimeEnvironment.getApplication().getSharedPreferences("form_test", Context.MODE_PRIVATE).edit()
            .putString("nom", "OUEDRAOGO").putString("prenom", "Awa").putString("date_naissance", "01/02/1990")
            .putString("passport_cnib", "B1234567").putString("date_prelevement", "20/12/2026")
            .putString("site", "CMA de Pissy").putString("telephone", "70000000").putString("telephone_2", "76000000")
            .putString("numero_paiement", "65000000").putString("prix", "25000 FCFA").putString("date", "18/12/2026")
            .apply()
        activity = Robolectric.buildActivity(Quitance_View::class.java).setup().get()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun showsWhatFormAndPaymentStored() {
        // The name and first name are joined with two spaces, and the three numbers with "  / ",
        // with the payment number last.
        assertEquals("OUEDRAOGO  Awa", text(R.id.nom))
        assertEquals("70000000  / 76000000  / 65000000", text(R.id.telephone))
        assertEquals("CMA de Pissy", text(R.id.site))
        assertEquals("25000 FCFA", text(R.id.montant))
        assertEquals("B1234567", text(R.id.passport))
    }

    @Test
    fun downloadWritesReceiptWithQrCodeAndOpensViewer() {
        activity.findViewById<View>(R.id.id_telecharger).performClick()
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(PDFViewerActivity::class.java.name, viewer.component?.className)
        // The viewer gets the file through the "pdfFileUri" extra; the file holds the HTML, where
        // the name and first name are joined with one space.
        val html = File(viewer.getParcelableExtra<Uri>("pdfFileUri")!!.path!!).readText()
        assertTrue(html.contains("OUEDRAOGO Awa"))
        // The QR image is embedded as base64 data up to the closing quote, and its first four
        // bytes must be the PNG signature.
        val png = Base64.decode(html.substringAfter("base64,").substringBefore("\""), Base64.DEFAULT)
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()),
            png.copyOf(4))
    }

    @Test
    fun displayPdfHandsTheFileToAPdfViewer() {
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("/recu.pdf"), "application/pdf")
        // Robolectric's package manager resolves no intent by default, so a handler is registered
        // for the view intent first.
        shadowOf(activity.packageManager).addResolveInfoForIntent(view, ResolveInfo())
        activity.displayPDF("/recu.pdf")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse("/recu.pdf"), started.data)
        assertEquals("application/pdf", started.type)
    }

    @Test
    fun createPdfSavesReceiptFromLayout() {
        activity.CreatePDF()
        // single() requires exactly one saved receipt with that name prefix in the folder.
        val saved = activity.getExternalFilesDir(null)!!.listFiles()!!.single { it.name.startsWith("COVID-Test_RECU_") }
        val texts = saved.readText()
        assertTrue(texts.contains("OUEDRAOGO  Awa"))
        assertTrue(texts.contains("B1234567"))
        assertEquals("Recu enregistré", ShadowToast.getTextOfLatestToast())
    }
}
