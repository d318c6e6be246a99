package com.ralrivan.test.app

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.alroza.mhr.service.VolleyRequest
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Exercises the payment screen against the backend, with "form_test" seeded as the form screen
 * leaves it. One test follows a validated payment to the stored record and the receipt. Others
 * feed the registration callback chosen answers and failures directly, checking when it registers
 * again and when it stops with a failure toast. They also check that it sends nothing once the
 * activity is finished. The last test checks VolleyRequest.get on a served path and on a closed
 * port.
 */
@RunWith(RobolectricTestRunner::class)
class PaiementActivityTest {
    lateinit var activity: PaiementActivity

    @Before
    fun start() {
        backend
        // What the form screen saved before it opened this one
        RuntimeEnvironment.getApplication().getSharedPreferences("form_test", Context.MODE_PRIVATE).edit()
            .putString("nom", "OUEDRAOGO").putString("prenom", "Awa").putString("telephone", "70000000").apply()
        activity = Robolectric.buildActivity(PaiementActivity::class.java).setup().get()
    }

    /**
     * Takes the next started intent off the queue, so a later check never sees the same receipt
     * twice.
     */
    private fun receiptOpened(): Boolean =
        shadowOf(activity).nextStartedActivity?.component?.className == Quitance_View::class.java.name

    @Test
    fun validatedPaymentReachesBackendAndOpensReceipt() {
        val operateurs = activity.findViewById<Spinner>(R.id.operateurs)
        waitUntil { operateurs.adapter != null }
        assertEquals(listOf("Orange Money : *144#", "Moov Money : *555#"),
            (0 until operateurs.adapter.count).map { operateurs.adapter.getItem(it) })

        activity.findViewById<EditText>(R.id.numero_paiement).setText("65000000")
        activity.findViewById<View>(R.id.valider).performClick()
        // The two requests run independently, so the receipt and the Volley post are awaited
        // separately.
        waitUntil { receiptOpened() }
        assertEquals("Operation Reussi", ShadowToast.getTextOfLatestToast())
        waitUntil { backend.telephonesPaiement.lastOrNull() == mapOf("telephone" to "65000000") }
        val personne = backend.personnes.last()
        assertEquals("OUEDRAOGO", personne["nom"])
        assertEquals("65000000", personne["numero_paiement"])
        // The registered record joins the seeded form values with the payment number and the price
        // resource.
        assertEquals("25000 FCFA", personne["prix"])
    }

    @Test
    fun emptyNumberShowsToastAndPostsNothing() {
        val posted = backend.personnes.size + backend.telephonesPaiement.size
        activity.findViewById<View>(R.id.valider).performClick()
        assertEquals("Veuillez saisir le numéro de paiement", ShadowToast.getTextOfLatestToast())
        // Neither backend list grew, and no price was stored, because the check returns before any
        // write.
        assertEquals(posted, backend.personnes.size + backend.telephonesPaiement.size)
        assertNull(activity.getSharedPreferences("form_test", Context.MODE_PRIVATE).getString("prix", null))
    }

    @Test
    fun registrationRetriesOnServerErrorsAndFailuresOnly() {
        // Built directly so that each answer or failure can be chosen; the call argument comes
        // from the real service with an empty map.
        val callback = PaiementActivityValiderPaiement2Callback(activity)
        val call = ApiCovidConst.getServices().registerPerson(HashMap())
        for (code in listOf(500, 404)) {
            val posted = backend.personnes.size
            callback.onResponse(call, Response.error(code, ResponseBody.create(null, "")))
            // A 500 or a 404 makes the callback register the stored record again, and the new
            // answer opens the receipt.
            waitUntil { backend.personnes.size > posted && receiptOpened() }
        }
        val posted = backend.personnes.size
        callback.onFailure(call, ConnectException("coupure"))
        waitUntil { backend.personnes.size > posted && receiptOpened() }

        // A 400 is not retried: it shows a failure toast and starts no screen, since receiptOpened
        // already took the earlier intents.
        callback.onResponse(call, Response.error(400, ResponseBody.create(null, "")))
        assertEquals("Operation echouee", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun registrationStopsRetryingAfterTimeoutLastAttemptOrFinish() {
        val call = ApiCovidConst.getServices().registerPerson(HashMap())
        // A timeout may come after the server took the person: not sent again
        PaiementActivityValiderPaiement2Callback(activity).onFailure(call, SocketTimeoutException())
        assertEquals("Operation echouee", ShadowToast.getTextOfLatestToast())

        val callback = PaiementActivityValiderPaiement2Callback(activity)
        // Each of MAX_TENTATIVES server errors on one callback still leads to a new registration
        // and a receipt.
        repeat(PaiementActivityValiderPaiement2Callback.MAX_TENTATIVES) {
            callback.onResponse(call, Response.error(500, ResponseBody.create(null, "")))
            waitUntil { receiptOpened() }
        }
        // Clearing toasts ensures the failure toast checked below comes from the next error and
        // not from an earlier one.
        ShadowToast.reset()
        callback.onResponse(call, Response.error(500, ResponseBody.create(null, "")))
        assertEquals("Operation echouee", ShadowToast.getTextOfLatestToast())

        val posted = backend.personnes.size
        // Once finished, a retryable 404 sends nothing. The sleep gives any request time to
        // arrive, since an absence can't be awaited.
        activity.finish()
        PaiementActivityValiderPaiement2Callback(activity).onResponse(call, Response.error(404, ResponseBody.create(null, "")))
        Thread.sleep(1000)
        assertEquals(posted, backend.personnes.size)
    }

    @Test
    fun volleyGetHandsOnAnswerOrFailure() {
        var answer: String? = null
        var failed = false
        val callback = object : VolleyRequest.Callback() {
            override fun onFail() {
                failed = true
            }

            override fun onSuccess(data: String) {
                answer = data
            }
        }
        // On success, the callback gets the body of the city list; onFail is called when the
        // connection is refused.
        VolleyRequest.get(activity, ApiCovidConst.PATH_GET_VILLE, callback)
        waitUntil { answer != null }
        assertTrue(answer!!.contains("Bobo-Dioulasso"))
        // Nothing listens on port 1
        VolleyRequest.get(activity, "http://localhost:1/", callback)
        waitUntil { failed }
    }
}
