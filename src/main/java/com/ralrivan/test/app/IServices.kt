/*
 * Retrofit interface whose relative paths resolve against the base URL of the Retrofit instance
 * that creates it. listSiteVille puts its integer argument into the path, so 3 requests
 * site/listSitePrelevement/3.
 */
package com.ralrivan.test.app

import com.ralrivan.test.app.models.Numero
import com.ralrivan.test.app.models.Site
import com.ralrivan.test.app.models.Ville
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import java.util.HashMap

/**
 * Endpoints Retrofit de l'API.
 */
interface IServices {
    @GET("site/listSitePrelevement/{ville}")
    fun listSiteVille( @Path("ville")ville : Int) : Call<List<Site>>

    @GET("ville/listVille")
    fun listVille() : Call<List<Ville>>

    @GET("numero")
    fun listNumero() : Call<List<Numero>>

    @POST("personnes/enregistrerUser")
    fun registerPerson(@Body data : HashMap<String,String>): Call<JSONObject>
}
