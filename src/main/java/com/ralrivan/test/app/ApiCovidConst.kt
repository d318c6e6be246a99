/*
 * Holds the API endpoint strings and builds Retrofit service proxies from them. System properties
 * are read once, when the object is first used, so they must be set before that. getServices adds
 * a trailing slash to BASE_URL, while getNumero uses NUMERO_URL unchanged.
 */
package com.ralrivan.test.app

object ApiCovidConst {
    // The system properties point the app at another backend; the defaults are the real servers.
    val BASE_URL: String = System.getProperty("covid.api.url", "https://covidinfo.sante.gov.bf/mobileapp/public/api")
    val NUMERO_URL: String = System.getProperty("covid.numero.url", "https://test-shop.example/test_covid/api/")
    val PATH_GET_VILLE = "$BASE_URL/ville/listVille"
    val PATH_SAVE_INFO = "$BASE_URL/personnes/enregistrer"
    val PATH_SAVE_USER = "$BASE_URL/personnes/enregistrerUser"
    val PATH_SAVE_PAIEMENT = "$BASE_URL/personnes/enregistrer-telephone-paiement"

    fun getServices(): IServices {
        // The !! throws NullPointerException if no Retrofit instance is returned.
        return RetrofitClient().getUrlWebService(BASE_URL + "/")!!.create(
            IServices::class.java)
    }

    fun getNumero(): IServices {
        return RetrofitClient().getUrlWebService(NUMERO_URL)!!.create(
            IServices::class.java)
    }
}
