/*
 * Mutable record pairing an operateur with a ussd string, keyed by id.
 */
package com.ralrivan.test.app.models

class Numero {
    var id = 0
    var operateur = ""
    var ussd = ""
}
