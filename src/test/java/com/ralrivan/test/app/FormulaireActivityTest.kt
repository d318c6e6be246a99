package com.ralrivan.test.app

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Reaches the form as a user would, through the home screen with the policy accepted. It checks
 * both the save of a complete form and the refusal of an incomplete one. The activity loads cities
 * and sites from the backend started beforehand, so each test first waits for the site spinner to
 * fill.
 */
@RunWith(RobolectricTestRunner::class)
class FormulaireActivityTest {
    lateinit var accueil: AccueilActivity
    lateinit var form: FormulaireActivity

    @Before
    fun start() {
        // Touching the lazy value starts the backend before the activity sends its first request.
        backend
        accueil = Robolectric.buildActivity(AccueilActivity::class.java).setup().get()
        accueil.findViewById<CheckBox>(R.id.puceConf).isChecked = true
        accueil.findViewById<View>(R.id.remplir_formulaire).performClick()
        // Building from the started intent gives the form the same intent and extras the home
        // screen sent.
        form = Robolectric.buildActivity(FormulaireActivity::class.java, shadowOf(accueil).nextStartedActivity)
            .setup().get()
    }

    private fun type(id: Int, text: String) = form.findViewById<EditText>(id).setText(text)

    private fun items(spinner: Spinner) = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) }

    @Test
    fun savesPersonWithSiteOfChosenCity() {
        val villes = form.findViewById<Spinner>(R.id.ville)
        val sites = form.findViewById<Spinner>(R.id.site)
        // The site adapter appears only after the cities load and the first city's sites come
        // back.
        waitUntil { sites.adapter != null }
        assertEquals(listOf("Ouagadougou", "Bobo-Dioulasso"), items(villes))
        assertEquals(listOf("CMA de Pissy", "CHU de Tengandogo"), items(sites))
        villes.setSelection(1)
        // Waits for the second city's sites to replace the list and for its first site to be
        // selected.
        waitUntil { sites.selectedItem == "CHU Souro Sanou" }

        type(R.id.nom, "OUEDRAOGO")
        type(R.id.prenom, "Awa")
        type(R.id.date_naissance, "01/02/1990")
        type(R.id.passport_cnib, "B1234567")
        type(R.id.date_prelevement, "20/12/2026")
        type(R.id.telephone, "70000000")
        // The home screen's checkData turns true only once the form is saved.
        assertFalse(accueil.checkData())
        form.findViewById<View>(R.id.enregistrer).performClick()

        val saved = form.getSharedPreferences("form_test", Context.MODE_PRIVATE).all
        // Exact map equality shows that nothing else is in "form_test" and that the empty second
        // phone is stored as an empty string.
        assertEquals(mapOf("nom" to "OUEDRAOGO", "prenom" to "Awa", "date_naissance" to "01/02/1990",
            "passport_cnib" to "B1234567", "date_prelevement" to "20/12/2026", "telephone" to "70000000",
            "telephone_2" to "", "site" to "CHU Souro Sanou"), saved)
        assertTrue(accueil.checkData())
        assertEquals(PaiementActivity::class.java.name, shadowOf(form).nextStartedActivity.component?.className)
    }

    @Test
    fun emptyFieldShowsToastAndStays() {
        waitUntil { form.findViewById<Spinner>(R.id.site).adapter != null }
        type(R.id.nom, "OUEDRAOGO")
        form.findViewById<View>(R.id.enregistrer).performClick()
        assertEquals("Veuillez remplir tous les champs du formulaire", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(form).nextStartedActivity)
        assertFalse(accueil.checkData())
    }
}
