/*
 * Collects a person's details and test site, then opens the payment screen. Cities are loaded from
 * the API into the first spinner, and choosing a city loads its sites into the second. On save,
 * the trimmed fields and the selected site are checked, then written to the "form_test"
 * preferences, which later screens read by the same keys. A flag is also set in the "form"
 * preferences before PaiementActivity starts.
 */
package com.ralrivan.test.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ralrivan.test.app.models.Site
import com.ralrivan.test.app.models.Ville
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FormulaireActivity : AppCompatActivity() {

    lateinit var spinnerVille: Spinner
    lateinit var spinnerSite: Spinner
    /**
     * Kept in the same order as the city spinner's items, so a spinner position indexes straight
     * into it; it stays empty until the first answer arrives.
     */
    var villes: List<Ville> = listOf()

    // Champs saisis, sous les clés que lit la quittance
    val champs = mapOf(
        "nom" to R.id.nom, "prenom" to R.id.prenom, "date_naissance" to R.id.date_naissance,
        "passport_cnib" to R.id.passport_cnib, "date_prelevement" to R.id.date_prelevement,
        "telephone" to R.id.telephone, "telephone_2" to R.id.telephone_2
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_formulaire)

        spinnerVille = findViewById<Spinner>(R.id.ville)
        spinnerSite = findViewById<Spinner>(R.id.site)
        // Fires when an adapter is set and its first item becomes selected, as well as on a user's
        // choice, so loading the cities also loads the first city's sites.
        spinnerVille.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                getSites(villes[position].id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        getVilles()

        findViewById<Button>(R.id.enregistrer).setOnClickListener { enregistrer() }
    }

    fun getVilles() {
        ApiCovidConst.getServices().listVille().enqueue(object : Callback<List<Ville>> {
            override fun onResponse(call: Call<List<Ville>>, response: Response<List<Ville>>) {
                // A null body, as on a non-2xx answer, becomes an empty list; the spinner then has
                // no item and no sites are loaded.
                villes = response.body() ?: listOf()
                spinnerVille.adapter = ArrayAdapter(this@FormulaireActivity,
                    android.R.layout.simple_spinner_item, villes.map { it.libelle })
            }

            override fun onFailure(call: Call<List<Ville>>, t: Throwable) {
                Log.d("ERROR RETROFIT:::", t.toString())
            }
        })
    }

    fun getSites(ville: Int) {
        ApiCovidConst.getServices().listSiteVille(ville).enqueue(object : Callback<List<Site>> {
            override fun onResponse(call: Call<List<Site>>, response: Response<List<Site>>) {
                // Each answer replaces the whole adapter; a null body empties the site spinner, so
                // a later save fails the check.
                spinnerSite.adapter = ArrayAdapter(this@FormulaireActivity,
                    android.R.layout.simple_spinner_item, (response.body() ?: listOf()).map { it.libelle })
            }

            override fun onFailure(call: Call<List<Site>>, t: Throwable) {
                Log.d("ERROR RETROFIT:::", t.toString())
            }
        })
    }

    fun enregistrer() {
        // Maps each field key to its trimmed text and adds "site"; with no site selected, "site"
        // becomes "", which fails the check below.
        val valeurs = champs.mapValues { findViewById<EditText>(it.value).text.toString().trim() } +
                ("site" to (spinnerSite.selectedItem ?: "").toString())
        // Le deuxième téléphone est facultatif
        if (valeurs.any { it.key != "telephone_2" && it.value.isEmpty() }) {
            Toast.makeText(this, "Veuillez remplir tous les champs du formulaire", Toast.LENGTH_LONG).show()
            return
        }
        // Keys are only added or overwritten, never cleared. apply() updates the in-memory values
        // at once, so the next screen reads them before the disk write ends.
        val editor = getSharedPreferences("form_test", Context.MODE_PRIVATE).edit()
        valeurs.forEach { editor.putString(it.key, it.value) }
        editor.apply()
        // The flag is set only after the values above are stored, and the check failing earlier
        // leaves it unset.
        getSharedPreferences("form", Context.MODE_PRIVATE).edit().putBoolean("content", true).apply()

        startActivity(Intent(this, PaiementActivity::class.java))
    }
}
