/*
 * Takes the mobile payment number and stores it, with the price and today's date, beside the form
 * values in "form_test". It then sends two requests: the payment number through VolleyRequest and
 * the whole stored record through the Retrofit registration service. The operator spinner only
 * lists operators and their codes; valider does not read its selection.
 */
package com.ralrivan.test.app

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alroza.mhr.service.VolleyRequest
import com.ralrivan.test.app.models.Numero
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PaiementActivity : AppCompatActivity() {

    lateinit var operateurs: Spinner
    lateinit var numero: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paiement)

        operateurs = findViewById<Spinner>(R.id.operateurs)
        numero = findViewById<EditText>(R.id.numero_paiement)
        getNumeros()

        findViewById<Button>(R.id.valider).setOnClickListener { valider() }
    }

    // Les opérateurs de paiement mobile, avec leur code USSD
    fun getNumeros() {
        ApiCovidConst.getNumero().listNumero().enqueue(object : Callback<List<Numero>> {
            override fun onResponse(call: Call<List<Numero>>, response: Response<List<Numero>>) {
                // Each item reads as the operator, " : ", then the USSD code; a null body leaves
                // the spinner empty.
                operateurs.adapter = ArrayAdapter(this@PaiementActivity, android.R.layout.simple_spinner_item,
                    (response.body() ?: listOf()).map { it.operateur + " : " + it.ussd })
            }

            override fun onFailure(call: Call<List<Numero>>, t: Throwable) {
                Log.d("ERROR RETROFIT:::", t.toString())
            }
        })
    }

    fun valider() {
        val numeroPaiement = numero.text.toString().trim()
        // Returning here leaves the preferences untouched and sends no request.
        if (numeroPaiement.isEmpty()) {
            Toast.makeText(this, "Veuillez saisir le numéro de paiement", Toast.LENGTH_LONG).show()
            return
        }
        // The date has a two-digit day and month and a four-digit year, joined by slashes; the
        // price comes from the string resource.
        getSharedPreferences("form_test", Context.MODE_PRIVATE).edit()
            .putString("numero_paiement", numeroPaiement)
            .putString("prix", getString(R.string.prix))
            .putString("date", SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(Date()))
            .apply()
        // Both calls run after the writes above because each reads its data back from "form_test";
        // apply() has already updated the in-memory values.
        validerPaiement()
        validerPaiement2()
    }

    fun validerPaiement() {
        val sharedPref = getSharedPreferences("form_test", Context.MODE_PRIVATE)
        // Only the payment number is posted, under the key "telephone".
        val data = hashMapOf("telephone" to sharedPref.getString("numero_paiement", "").toString())
        VolleyRequest.post(this, ApiCovidConst.PATH_SAVE_PAIEMENT, data, PaiementActivityValiderPaiementCallback())
    }

    // Enregistre la personne; le callback ouvre la quittance ou relance cet appel avec lui-même
    fun validerPaiement2(callback: PaiementActivityValiderPaiement2Callback = PaiementActivityValiderPaiement2Callback(this)) {
        val sharedPref = getSharedPreferences("form_test", Context.MODE_PRIVATE)
        val data = HashMap<String, String>()
        // Every stored entry is sent as a string, so the record holds the form fields plus
        // numero_paiement, prix and date. The tests count attempts by passing one callback
        // instance through repeated calls.
        sharedPref.all.forEach { data[it.key] = it.value.toString() }
        ApiCovidConst.getServices().registerPerson(data).enqueue(callback)
    }
}
