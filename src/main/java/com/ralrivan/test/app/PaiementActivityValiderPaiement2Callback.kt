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

class PaiementActivityValiderPaiement2Callback(private val activity: PaiementActivity) : Callback<JSONObject>{
    override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
        Log.d("DEBUT DE REPONSE","REP")
        // Only 500 and 404 are retried. Other non-2xx codes show a failure toast and stop. There
        // is no attempt counter, so retries repeat every 500 ms until another code arrives.
        if (response.code() == 500 || response.code() == 404){
            Log.d("DEBUT DE REPONSE CODE", "${response.code()}")
            Log.d("IDRESPONSE", "${response.body()} // ID:${response.errorBody()}")
            // The new scope is tied to no lifecycle, so the retry still runs after the activity
            // finishes. validerPaiement2 is then called on a Default pool thread.
            CoroutineScope(Job()+ Dispatchers.Default).launch {
                //will be launched in the default thread pool
                //wait 0.5 seconds and do the request again
                delay(500)
                activity.validerPaiement2()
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
     * Network and conversion errors retry after 500 ms, the same way as 500 and 404.
     */
    override fun onFailure(call: Call<JSONObject>, t: Throwable) {
        Log.d("ERROR RETROFIT:::",t.toString())
        CoroutineScope(Job()+ Dispatchers.Default).launch {
            //will be launched in the default thread pool
            //wait 0.5 seconds and do the request again
            delay(500)
            activity.validerPaiement2()

        }
    }
}
