package com.ralrivan.test.app

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Drives the home screen with Robolectric by ticking its checkboxes and clicking, then reading the
 * intent it started or the toast it showed. Accepting the policy opens the form, and ticking
 * nothing only shows a toast. The results choice and the policy text each open a web page.
 */
@RunWith(RobolectricTestRunner::class)
class AccueilActivityTest {
    lateinit var activity: AccueilActivity

    @Before
    fun start() {
        activity = Robolectric.buildActivity(AccueilActivity::class.java).setup().get()
    }

    private fun check(id: Int) {
        activity.findViewById<CheckBox>(id).isChecked = true
    }

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun acceptedPolicyOpensForm() {
        check(R.id.puceConf)
        click(R.id.remplir_formulaire)
        // nextStartedActivity removes the intent it returns, so each call sees the next started
        // intent.
        assertEquals(FormulaireActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun nothingCheckedShowsToastAndOpensNothing() {
        click(R.id.remplir_formulaire)
        assertEquals("Veuillez accepter notre politique de confidentialité", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun resultsChoiceAndPolicyTextOpenTheBrowser() {
        check(R.id.puceConf)
        check(R.id.puceChoix)
        click(R.id.remplir_formulaire)
        val results = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, results.action)
        assertEquals("http://results.example", results.dataString)

        // The results intent was already taken above, so this reads the intent started by the
        // policy text.
        click(R.id.politique_conf)
        assertEquals("http://www.privacy-portal.example/bf/politique-de-confidentialite-bfcovid/",
            shadowOf(activity).nextStartedActivity.dataString)
    }
}
