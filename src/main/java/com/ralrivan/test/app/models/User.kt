/*
 * Mutable record holding account, patient and payment details; every field is a string except the
 * two dates, which default to the object's creation time.
 */
package com.ralrivan.test.app.models

import java.util.Date

class User{
    var nom_patient:String = ""
    var prenom:String = ""
    var nom:String = ""
    var email:String = ""
    var password:String = ""
    /**
     * Held as a string, unlike the integer status in Site and Ville.
     */
    var status:String = ""
    var phone:String = ""
    var code_region:String = ""
    var date_prelevement_patient = Date()
    var date_naissance_patient = Date()
    var region = ""
    var site_prelevement_patient = ""
    var sexe_patient = ""
    var quartier_secteur_patient = ""
    var ville_village_patient = ""
    var residence_patient =""
    var nom_pere_mere_patient = ""
    var phone_patient = ""
    var phone2_patient = ""
    var phone3_patient = ""
    var email_patient =""
    var patient_status =""
    /**
     * The amount is a string too, so nothing here checks that it is numeric.
     */
    var payment_amount =""
    var payment_reference_trans =""
    var payment_otp =""
    var payment_client_phone =""
    var payment_status =""
    var payment_msg =""
    var payment_trans_id =""
    var passeport_patient=""
    var payment_request_id=""



}
