/*
 * Start screen that gates access to the form behind two checkboxes. On creation it looks up the
 * privacy link and both checkboxes; tapping the privacy text opens a web page. The next button
 * then opens a results page if the first box is checked, the form activity if only the privacy box
 * is checked, and a toast otherwise. If the launch brought an existing task to the front, the
 * activity finishes at once.
 */
package com.ralrivan.test.app

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class AccueilActivity : AppCompatActivity() {

    lateinit var checkBoxPuce: CheckBox
    lateinit var checkPolitique: CheckBox

    fun getPolitique(){
        politi=findViewById<TextView>(R.id.politique_conf)
        politi.setOnClickListener(View.OnClickListener {
            val browserIntent= Intent(Intent.ACTION_VIEW,Uri.parse("http://www.privacy-portal.example/bf/politique-de-confidentialite-bfcovid/"))

            startActivity(browserIntent)

        })

    }

    lateinit var politi: TextView
    fun getCheckBox(){checkBoxPuce = findViewById<CheckBox>(R.id.puceChoix)}
    fun getChoixPolitique(){checkPolitique = findViewById<CheckBox>(R.id.puceConf)}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accueil)

        val buttonnext = findViewById<Button>(R.id.remplir_formulaire)


        // The bitwise AND keeps only the brought-to-front flag bit, so any nonzero result means
        // that flag was set on the intent.
        val isBroughtToFront = intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT


        if (isBroughtToFront != 0) {
            // Terminer l'activité si elle est ramenée au premier plan
            finish()
            return
        }

        // These lookups fill the lateinit fields that the click listener reads, so they must run
        // before any click, or reading a field throws UninitializedPropertyAccessException.
        getPolitique()
        getCheckBox()
        getChoixPolitique()

        buttonnext.setOnClickListener {
            // The first checkbox is tested first, so when both boxes are checked the web page
            // opens, not the form.
            if (checkBoxPuce.isChecked){
                val browserIntent= Intent(Intent.ACTION_VIEW,Uri.parse("http://results.example"))
                startActivity(browserIntent)
            }
            else if (checkPolitique.isChecked) {
                val intent = Intent(this, FormulaireActivity::class.java)
                startActivity(intent)
            }
            else{
                Toast.makeText(this, "Veuillez accepter notre politique de confidentialité",Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onRestart() {
        super.onRestart()

    }

    //Formulaire déjà rempli
    fun checkData()  : Boolean
    {
        // The flag reads false when the private "form" preferences have no "content" entry.
        val preferences: SharedPreferences  = getSharedPreferences("form", Context.MODE_PRIVATE)

        val content :Boolean = preferences.getBoolean("content",false)

        if(content)
        {
            return true
        }
        return false
    }

    fun test(){

    }
}
