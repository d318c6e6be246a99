/*
 * Volley callback that ignores failures and only logs the data returned on success.
 */
package com.ralrivan.test.app

import android.util.Log
import com.alroza.mhr.service.VolleyRequest

class PaiementActivityValiderPaiementCallback(): VolleyRequest.Callback() {
    override fun onFail() {
        //Do nothing
    }

    override fun onSuccess(data: String) {
        Log.d("Dev","validerPaiement onSuccess")
        Log.d("data",data)
    }
}
