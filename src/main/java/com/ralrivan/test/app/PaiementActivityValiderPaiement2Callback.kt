package com.ralrivan.test.app

import android.content.Intent
import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.ConnectException
import java.net.UnknownHostException

class PaiementActivityValiderPaiement2Callback(private val activity: PaiementActivity) : Callback<JSONObject>{
    companion object {
        const val MAX_TENTATIVES = 5
    }
    private var tentatives = 0

    override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
        Log.d("DEBUT DE REPONSE","REP")
        // Only 500 and 404 are retried, MAX_TENTATIVES times at most. Other non-2xx codes, and
        // the last 500 or 404, show a failure toast and stop.
        if ((response.code() == 500 || response.code() == 404) && tentatives++ < MAX_TENTATIVES){
            Log.d("DEBUT DE REPONSE CODE", "${response.code()}")
            Log.d("IDRESPONSE", "${response.body()} // ID:${response.errorBody()}")
            // validerPaiement2 is called on a Default pool thread, unless the activity has finished.
            CoroutineScope(Job()+ Dispatchers.Default).launch {
                //will be launched in the default thread pool
                //wait 0.5 seconds and do the request again
                delay(500)
                if (!activity.isFinishing) activity.validerPaiement2(this@PaiementActivityValiderPaiement2Callback)
            }
        }
        else if (response.isSuccessful){
            Log.d("DEBUT DE REPONSE 2","REP")
            Toast.makeText(activity, "Operation Reussi", Toast.LENGTH_LONG).show()
            val intent = Intent(activity.applicationContext,Quitance_View::class.java)
            activity.startActivity(intent)

        }
        else{
            Log.d("DEBUT DE REPONSE CODE", "${response.code()}")
            Toast.makeText(activity, "Operation echouee", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A request that never reached the server retries after 500 ms, the same way as 500 and 404.
     * Other errors (a timeout, an answer that can't be read) may come after the server took the
     * payment, so they show the failure toast instead of sending it again.
     */
    override fun onFailure(call: Call<JSONObject>, t: Throwable) {
        Log.d("ERROR RETROFIT:::",t.toString())
        if ((t !is ConnectException && t !is UnknownHostException) || tentatives++ >= MAX_TENTATIVES) {
            Toast.makeText(activity, "Operation echouee", Toast.LENGTH_LONG).show()
            return
        }
        CoroutineScope(Job()+ Dispatchers.Default).launch {
            //will be launched in the default thread pool
            //wait 0.5 seconds and do the request again
            delay(500)
            if (!activity.isFinishing) activity.validerPaiement2(this@PaiementActivityValiderPaiement2Callback)

        }
    }
}
