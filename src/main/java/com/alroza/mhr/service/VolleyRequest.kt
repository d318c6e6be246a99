/*
 * Sends HTTP POST and GET requests through one shared Volley queue, created lazily from the
 * application context, and reports each result to a Callback. The path argument is used as the
 * full request URL.
 */
package com.alroza.mhr.service

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import java.util.HashMap

class VolleyRequest {
    companion object {
        const val BASE_URL ="https://app-backend.example/mrh/api"
        /**
         * Shared by post and get, and created by whichever is called first.
         */
        private lateinit var queue: RequestQueue
        fun post(context: Context, path: String,data:HashMap<String, String>,callback: Callback) {
            // The application context keeps the long-lived queue from holding an Activity.
            if (!::queue.isInitialized) queue = Volley.newRequestQueue(context.applicationContext)
            var request = object : StringRequest(Request.Method.POST, path,
                Response.Listener { response ->
                    callback.onSuccess(response)
                },
                Response.ErrorListener {
                    // Error details are dropped, so the caller only learns that the request
                    // failed.
                    callback.onFail()

                }
            ) {
                // Volley sends these entries as the form-encoded POST body.
                override fun getParams(): MutableMap<String, String> {
                    val postData=HashMap<String,String>();
                    postData.putAll(data)
                    return postData
                }

            }
            queue.add(request)
        }

        fun get(context: Context, path: String, callback: Callback) {
            if (!::queue.isInitialized) queue = Volley.newRequestQueue(context.applicationContext)
            var request = object : StringRequest(Request.Method.GET, path,
                Response.Listener { response ->
                    callback.onSuccess(response)
                },
                Response.ErrorListener {
                    callback.onFail()

                }
            ) {
                // Returns Volley's default (no params), so query values must already be in path.
                override fun getParams(): MutableMap<String, String> {
                   return super.getParams()
                }

            }
            queue.add(request)
        }


    }
     /**
      * Volley's default delivery invokes these on the main thread.
      */
     abstract class Callback {
         abstract  fun onFail()
         abstract fun onSuccess(data: String)
    }

}
