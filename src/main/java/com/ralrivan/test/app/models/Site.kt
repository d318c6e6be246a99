/*
 * Mutable site record whose fields ending in _id hold integer ids of other records.
 */
package com.ralrivan.test.app.models

import java.util.Date

class Site {
    var id = 0
    var site_analyse_id = 0
    var type_site_prelevement_id = 0
    var ville_id = 0
    var libelle = ""
    var status = 1
    var status_del = 1
    var user_id = 1
    var created_at = Date()
    var updated_at = Date()
}
