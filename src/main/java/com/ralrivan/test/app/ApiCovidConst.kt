package com.ralrivan.test.app

object ApiCovidConst {
    const val BASE_URL = "https://covidinfo.sante.gov.bf/mobileapp/public/api"
    const val PATH_GET_VILLE = "https://covidinfo.sante.gov.bf/mobileapp/public/api/ville/listVille"
    const val PATH_SAVE_INFO = "https://covidinfo.sante.gov.bf/mobileapp/public/api/personnes/enregistrer"
    const val PATH_SAVE_USER = "https://covidinfo.sante.gov.bf/mobileapp/public/api/personnes/enregistrerUser"
    const val PATH_SAVE_PAIEMENT = "https://covidinfo.sante.gov.bf/mobileapp/public/api/personnes/enregistrer-telephone-paiement"

    fun getServices(): IServices {
        // BASE_URL has no trailing slash. Retrofit requires base URLs to end in "/", and the
        // relative paths in IServices resolve against it. The !! throws if getUrlWebService
        // returns null.
        return RetrofitClient().getUrlWebService(BASE_URL + "/")!!.create(
            IServices::class.java)
    }

    /**
     * This base URL is on another host from BASE_URL, so "numero" resolves to .../api/numero
     * there.
     */
    fun getNumero(): IServices {
        return RetrofitClient().getUrlWebService("https://test-shop.example/test_covid/api/")!!.create(
            IServices::class.java)
    }
}
