/*
 * Mutable city record; both timestamps default to the object's creation time.
 */
package com.ralrivan.test.app.models

import java.util.Date

class Ville {
    var id = 0
    var libelle = ""
    var status = 1
    var status_del = 1
    var user_id = 1
    var created_at = Date()
    var updated_at = Date()
}
