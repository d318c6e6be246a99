/*
 * Shows a payment receipt built from the values stored in the "form_test" shared preferences and
 * turns it into a PDF. onCreate binds the layout's views with initiate, wires the download button
 * with setTelecharger and copies the stored values into the views with getForm. Because the view
 * fields are lateinit, initiate must run before getForm writes to them. A click on the button runs
 * CreatePDF2, which builds an HTML page from the same preferences plus a QR code of every stored
 * entry, prints it to a PDF file and opens a viewer on success. CreatePDF instead renders the
 * receipt layout itself through an offscreen view renderer, and both paths share generateQRCode
 * and bitmapToBase64String for the QR image.
 */
package com.ralrivan.test.app

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.print.PDFPrint
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.hendrix.pdfmyxml.PdfDocument
import com.hendrix.pdfmyxml.viewRenderer.AbstractViewRenderer
import com.tejpratapsingh.pdfcreator.activity.PDFViewerActivity
import com.tejpratapsingh.pdfcreator.utils.FileManager
import com.tejpratapsingh.pdfcreator.utils.PDFUtil

import java.io.ByteArrayOutputStream
import java.io.File
import java.time.LocalDateTime

class Quitance_View : AppCompatActivity() {
    private var bitmap: Bitmap? = null
    /**
     * One reference per receipt view, all lateinit: reading any of them before initiate has
     * assigned it throws UninitializedPropertyAccessException.
     */
    lateinit var nom_prenom: TextView
    lateinit var date_naissance: TextView
    lateinit var cnib_passport: TextView
    lateinit var date_prelevement: TextView
    lateinit var qrc: ImageView
    lateinit var date: TextView
    lateinit var site: TextView
    lateinit var telephone: TextView
    lateinit var  montant: TextView
    private var llPdf: LinearLayout? = null

    lateinit var telecharger: Button


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quitance__view)
        // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance finishes
        // and returns before any view is bound or filled.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        //recuperer les valeurs entrees par l'utilisateur

        initiate()
        setTelecharger()

           // getForm is only called after initiate has bound the views, since it writes straight
           // into the lateinit fields.
           getForm()
        initiate()
        getForm()
        setTelecharger()

    }
    /**
     * Looks up each receipt view in the layout that setContentView installed; the ids must exist
     * in activity_quitance__view for the later setText calls to reach real views.
     */
    fun initiate(){
        cnib_passport=findViewById<TextView>(R.id.passport)
        nom_prenom=findViewById<TextView>(R.id.nom)
        date_naissance=findViewById<TextView>(R.id.date_naissance)
        date_prelevement=findViewById<TextView>(R.id.date_prelevement)
        date=findViewById<TextView>(R.id.date)
        site=findViewById<TextView>(R.id.site)
        telephone=findViewById<TextView>(R.id.telephone)
        montant=findViewById<TextView>(R.id.montant)
        qrc=findViewById<ImageView>(R.id.id_codeQR)
        telecharger=findViewById<Button>(R.id.id_telecharger)
    }
    /**
     * Fetches the button again by itself, so it does not depend on initiate having run; setting
     * the listener replaces any earlier one, so a click starts a single CreatePDF2 run.
     */
    fun setTelecharger(){
        telecharger = findViewById<Button>(R.id.id_telecharger)

        telecharger.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                CreatePDF2()
            }
        })
    }
    /**
     * Reads every field with "" as the default, so a key that was never saved shows as empty text
     * instead of failing.
     */
    fun getForm(){
        val sharedPref = getSharedPreferences("form_test", Context.MODE_PRIVATE)
        Log.d("INFO:::",
            sharedPref.getString("nom","")+"  "+sharedPref.getString("prenom","")
        )
        cnib_passport.setText(sharedPref.getString("passport_cnib","").toString())
        nom_prenom.setText(sharedPref.getString("nom","")+"  "+sharedPref.getString("prenom",""))
        date_naissance.setText(sharedPref.getString("date_naissance","").toString())
        date_prelevement.setText(sharedPref.getString("date_prelevement","").toString())
        montant.setText(sharedPref.getString("prix","").toString())
        site.setText(sharedPref.getString("site","").toString())
        telephone.setText(sharedPref.getString("telephone","").toString())
        date.setText(sharedPref.getString("date","").toString())
        // The phone line joins three stored numbers with "  / ", for example telephone "70",
        // telephone_2 "" and numero_paiement "60" give "70  /   / 60"; this replaces the plain
        // telephone text set just above.
        var numero=sharedPref.getString("telephone","")+"  / "+sharedPref.getString("telephone_2","")+"  / "+sharedPref.getString("numero_paiement","")
        telephone.setText(numero)

        cnib_passport.setText(sharedPref.getString("passport_cnib","").toString())
        date_naissance.setText(sharedPref.getString("date_naissance","").toString())
        date_prelevement.setText(sharedPref.getString("date_prelevement","").toString())
        montant.setText(sharedPref.getString("prix","").toString())
        site.setText(sharedPref.getString("site","").toString())
        telephone.setText(sharedPref.getString("telephone","").toString())
        date.setText(sharedPref.getString("date","").toString())
        var numero_2=sharedPref.getString("telephone","")+"  / "+sharedPref.getString("telephone_2","")+"  / "+sharedPref.getString("numero_paiement","")
        telephone.setText(numero_2)
    }
    /**
     * Builds a landscape PDF by inflating the receipt layout offscreen, filling it from the stored
     * preferences and saving it under the app's external files directory.
     */
    fun CreatePDF()
    {
        var context: Context = this
        val htmlView =
            object : AbstractViewRenderer(context, R.layout.activity_quitance__view) {
                // Runs on the renderer's own inflated copy of the layout, not on the views shown
                // on screen, so the values are read from the preferences again rather than copied
                // from the activity's fields.
                protected override fun initView(view: View) {
                    val sharedPref = this@Quitance_View.getSharedPreferences("form_test", Context.MODE_PRIVATE)
                    val passport = view.findViewById<TextView>(R.id.passport)
                    val nom_prenom = view.findViewById<TextView>(R.id.nom)
                    val date_naissance = view.findViewById<TextView>(R.id.date_naissance)
                    val date_prelevement = view.findViewById<TextView>(R.id.date_prelevement)
                    val date = view.findViewById<TextView>(R.id.date)
                    val site = view.findViewById<TextView>(R.id.site)
                    val telephone = view.findViewById<TextView>(R.id.telephone)
                    val montant = view.findViewById<TextView>(R.id.montant)
                    val qrc = view.findViewById<ImageView>(R.id.id_codeQR)
                    passport.text =
                        sharedPref.getString("passport_cnib", "").toString()
                    nom_prenom.text = sharedPref.getString("nom", "") + "  " + sharedPref.getString(
                        "prenom",
                        ""
                    )
                    date_naissance.text =
                        sharedPref.getString("date_naissance", "").toString()
                    date_prelevement.text =
                        sharedPref.getString("date_prelevement", "").toString()
                    date.text = sharedPref.getString("date", "").toString()
                    site.text = sharedPref.getString("site", "").toString()
                    telephone.text = sharedPref.getString("telephone", "").toString()
                    montant.text = sharedPref.getString("prix", "").toString()
                    // The QR code holds all stored entries, not only the fields shown on the
                    // receipt.
                    qrc.setImageBitmap(
                        generateQRCode(
                            sharedPref.all,

                            )
                    )

                }
            }
        htmlView.setReuseBitmap(true)


        val pdfDocument: PdfDocument = PdfDocument(context)
        pdfDocument.addPage(htmlView)
        // 2115 by 1500 pixels gives a ratio of about 1.41, close to the A4 ratio of about 1.414,
        // so the landscape page keeps the rendered proportions.
        pdfDocument.setRenderWidth(2115)
        pdfDocument.setRenderHeight(1500)
        pdfDocument.setOrientation(PdfDocument.A4_MODE.LANDSCAPE)

            // The name is a fixed prefix followed by the current local date-time in ISO form, so
            // runs made at different instants write different files.
            val fileName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                "COVID-Test_RECU_" + LocalDateTime.now().toString()
            } else {
                TODO("VERSION.SDK_INT < O")
            }
            pdfDocument.setFileName(fileName)
            pdfDocument.setSaveDirectory(context.getExternalFilesDir(null))
            pdfDocument.setInflateOnMainThread(false)
            // On success the user sees a toast; on failure the exception is only logged under the
            // tag, with no message on screen.
            pdfDocument.setListener(object : PdfDocument.Callback {
                override fun onComplete(file: File?) {
                    Log.i("PDF_MY_XML", "Complete")
                    Toast.makeText(this@Quitance_View,"Recu enregistré",Toast.LENGTH_LONG).show()
                }

                override fun onError(e: Exception?) {
                    Log.i("PDF_MY_XML", "Error")
                }

            })


            // createPdf starts the rendering, and the result is reported through the callback set
            // above.
            pdfDocument.createPdf(context)

             displayPDF(context.getExternalFilesDir(null).toString() + fileName)

    }
    /**
     * Encodes the map's toString form, such as "{nom=A, prix=5000}", with entries in the map's
     * iteration order; an empty map encodes "{}". If the text is too long for a QR code, ZXing's
     * encode throws a WriterException that this method does not catch.
     */
    fun generateQRCode(content: Map<String, *>): Bitmap {


        val writer = QRCodeWriter()
        // ZXing is asked for 512 by 512, and the loops then read the matrix's own width and
        // height, so the bitmap always matches the returned matrix.
        val bitMatrix = writer.encode(content.toString(), BarcodeFormat.QR_CODE, 512, 512)
        val width = bitMatrix.width
        val height = bitMatrix.height
        // RGB_565 stores 2 bytes per pixel, so a 512 by 512 code takes 512 * 512 * 2 = 524,288
        // bytes.
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)

        for (x in 0 until width) {

            for (y in 0 until height) {

                // Each module becomes one pixel, black where the matrix bit is set and white
                // elsewhere.
                bmp.setPixel(x, y, if(bitMatrix.get(x,y)) Color.BLACK else Color.WHITE)

            }

        }

        return bmp

    }

    /**
     * Asks the system for a PDF viewer for the given path and starts it only when at least one
     * activity resolves the intent. This avoids an ActivityNotFoundException on devices without a
     * viewer.
     */
    fun displayPDF(pdfFile: String){
        val intent: Intent = Intent(Intent.ACTION_VIEW).apply{
            setDataAndType(Uri.parse(pdfFile), "application/pdf")
        }
        val list : List<ResolveInfo> = packageManager.queryIntentActivities(intent,0)
        if(list.size>0)
            startActivity(intent)
    }

    fun load()
    {
    }
    override fun onTopResumedActivityChanged(isTopResumedActivity: Boolean) {
        super.onTopResumedActivityChanged(isTopResumedActivity)
    }
    fun createPDF()
    {
    }

    override fun onPause() {
        super.onPause()

    }
    override fun onResume() {
        super.onResume()

    }

    override fun onRestart() {
        super.onRestart()

    }

   protected override fun onRestoreInstanceState(savedInstanceState: Bundle) {
       // Always call the superclass so it can restore the view hierarchy
       super.onRestoreInstanceState(savedInstanceState)

   }

    /**
     * Writes the receipt as an HTML page into a PDF file obtained from the pdfcreator library's
     * FileManager, then opens the result.
     */
    fun CreatePDF2(){
        val savedPDFFile: File = FileManager.getInstance().createTempFile(getApplicationContext(), "pdf", false);
        var sharedPref= getSharedPreferences("form_test", Context.MODE_PRIVATE)
        var qr_code=generateQRCode(sharedPref.all)
        var string_bitmap=bitmapToBase64String(qr_code,100)
        Log.d("BITMAP::::",string_bitmap+" ")
        // Every stored value goes through TextUtils.htmlEncode, so markup characters in user input
        // show as text; for example a nom of "A&B" becomes "A&amp;B" instead of starting an
        // entity. The QR code is generated again from all stored entries and embedded as a base64
        // PNG data URI drawn at 100 by 100.
        PDFUtil.generatePDFFromHTML(
            applicationContext,
            savedPDFFile,
            " <!DOCTYPE html>\n" +
                    "                <html lang=\"fr\">\n" +
                    "                <head>\n" +
                    "                  <meta charset=\"utf-8\">\n" +
                    "                  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                    "                  <title>QUITTANCE</title>\n" +
                    "                  <!-- css personnel \n" +
                    "                  <link rel=\"stylesheet\" href=\"{{ asset('dist/css/quittance.css') }}\"> -->\n" +
                    "                  \n" +
                    "                  <style>\n" +
                    "table {\n" +
                    "  border-collapse: collapse;\n" +
                    "}\n" +
                    "\n" +
                    "table tr {\n" +
                    "  border-bottom: 1px solid #F0F8FF;\n" +
                    "}\n" +
                    "\n" +
                    "table tr:last-child {\n" +
                    "  border: 0;\n" +
                    "}\n" +
                    "                </style>\n" +
                    "                </head>\n" +
                    "                <body class=\"layout-fixed\">\n" +
                    "                <div class=\"wrapper\">\n" +
                    "                \n" +
                    "                <!-- Content Wrapper. Contains page content -->\n" +
                    "                <div style=\"text-align: center; border: solid 1px black; border-radius: 10px; margin-left: 6%; margin-right: 6%\" class=\"content-wrapper\">\n" +
                    "                  <div>\n" +
                    "                    <span style=\"margin-left: 6%; margin-right: 6%; text-size: 150%;font-weight:bold\">RECU DE PAIEMENT COVID-19</span>\n" +
                    "                   \n" +
                    "                  </div>\n" +
                    "                  <div>\n" +
                    "                    <table style=\"margin: auto; padding: 3%; padding-top: 10%; font-family: \"Times New Roman\", Times, serif;\">\n" +
                    "                      <tr>\n" +
                    "                        <td style=\"text-align: left; magin-right: 5%\">\n" +
                    "                          Nom & Prénom : \n" +
                    "                          \n" +
                    "                        </td>\n" +
                    "                        <td style=\"font-weight:bold\">\n" +
                    "                           "+ TextUtils.htmlEncode(sharedPref.getString("nom","").toString()) + " " + TextUtils.htmlEncode(sharedPref.getString("prenom","").toString())+"\n" +
                    "                        </td>\n" +
                    "                        </tr>\n" +
                    "                        <tr>\n" +
                    "                            <td style=\"text-align: left; magin-right: 5%\">\n" +
                    "                            Date de naissance :\n" +
                    "                            </td >\n" +
                    "                            <td style=\"font-weight:bold\">\n" +
                    "                            "+ TextUtils.htmlEncode(sharedPref.getString("date_naissance","").toString())+"\n" +
                    "                            </td>\n" +
                    "                        </tr>\n" +
                    "                         <tr >\n" +
                    "                            <td style=\"text-align: left; magin-right: 5%\">\n" +
                    "                            Passport/CNIB :\n" +
                    "                            </td>\n" +
                    "                            <td style=\"font-weight:bold\">\n" +
                    "                            "+ TextUtils.htmlEncode(sharedPref.getString("passport_cnib","").toString())+"\n" +
                    "                            </td>\n" +
                    "                        </tr>\n" +
                    "                         <tr >\n" +
                    "                            <td style=\"text-align: left; magin-right: 5%\">\n" +
                    "                             Téléphone :\n" +
                    "                            </td>\n" +
                    "                            <td style=\"font-weight:bold\">\n" +
                    "                                "+TextUtils.htmlEncode(sharedPref.getString("telephone","").toString())+"\n" +
                    "                            </td>\n" +
                    "                        </tr>\n" +
                    "                        <tr >\n" +
                    "                            <td style=\"text-align: left; magin-right: 5%\">\n" +
                    "                            Site :\n" +
                    "                            </td>\n" +
                    "                            <td style=\"font-weight:bold\">\n" +
                    "                            "+TextUtils.htmlEncode(sharedPref.getString("site","").toString())+"\n" +
                    "                            </td>\n" +
                    "                        </tr>\n" +
                    "                         <tr>\n" +
                    "                            <td style=\"text-align: left; magin-right: 5%\">\n" +
                    "                             Montant :\n" +
                    "                            </td>\n" +
                    "                            <td style=\"font-weight:bold\">\n" +
                    "                               "+TextUtils.htmlEncode(sharedPref.getString("prix","").toString())+"\n" +
                    "                            </td>\n" +
                    "                        </tr>\n" +
                    "                        <tr>\n" +
                    "                            <td style=\"text-align: left; magin-right: 5%\">\n" +
                    "                             Date de prélèvement :\n" +
                    "                            </td>\n" +
                    "                            <td style=\"font-weight:bold\">\n" +
                    "                               "+TextUtils.htmlEncode(sharedPref.getString("date_prelevement","").toString())+"\n" +
                    "                            </td>\n" +
                    "                        </tr>\n" +
                    "                       \n" +
                    "                        <tr >\n" +
                    "                        <td style=\"text-align: left; magin-right: 5%\">\n" +
                    "                        Scanner le QRCode pour vérifier l'authenticité de votre réçu\n" +
                    "                        </td>\n" +
                    "                        <td>\n" +
                    "                        \n" +
                    "                        <img width=\"100\" height=\"100\" src=\"data:image/png;base64,"+bitmapToBase64String(generateQRCode(sharedPref.all),100)+"\"/>\n" +
                    "                           \n" +
                    "                        </td>\n" +
                    "                        </tr>\n" +
                    "                      \n" +
                    "                    </table>\n" +
                    "                  </div>\n" +
                    "                <div>\n" +
                    "                \n" +
                    "                </div>\n" +
                    "                <!-- ./wrapper -->\n" +
                    "                \n" +
                    "                </body>\n" +
                    "                </html> "
            ,
            object : PDFPrint.OnPDFPrintListener {
                // Builds a file URI from savedPDFFile, the file handed to generatePDFFromHTML, and
                // passes it to PDFViewerActivity under the "pdfFileUri" extra; displayPDF then
                // also offers the same path to any external PDF viewer.
                override fun onSuccess(file: File?) {
                    val pdfFileUri = Uri.fromFile(savedPDFFile)
                    val intent = Intent(this@Quitance_View, PDFViewerActivity::class.java)
                    intent.putExtra("pdfFileUri", pdfFileUri)
                    startActivity(intent)

                    displayPDF(savedPDFFile.toString())
                }

                // A failed generation prints the stack trace and tells the user through a long
                // toast.
                override fun onError(exception: Exception) {
                    exception.printStackTrace()
                    Toast.makeText(this@Quitance_View, "Echec de la creation du recu", Toast.LENGTH_LONG).show()
                }
            }
        )
    }
    /**
     * PNG is lossless, so the quality argument does not change the pixels. Base64.DEFAULT output
     * contains line breaks, and the result is used as the data-URI payload in CreatePDF2.
     */
    fun bitmapToBase64String(bmp: Bitmap,quality:Int):String{
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, quality, baos)
        val imageBytes: ByteArray = baos.toByteArray()
        return Base64.encodeToString(imageBytes, Base64.DEFAULT)

    }
}
