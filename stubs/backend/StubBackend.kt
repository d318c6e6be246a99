// Stand-in for the app's backend servers, which can't be had here: the API at ApiCovidConst.BASE_URL and the
// operators' host of ApiCovidConst.getNumero(). It serves the five paths that the app calls from data.json
// beside this file and keeps what is posted. The tests start it on this machine.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class StubBackend(port: Int, dataFile: File) {
    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    val personnes = CopyOnWriteArrayList<Map<String, String>>()
    val telephonesPaiement = CopyOnWriteArrayList<Map<String, String>>()

    init {
        val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val answer: JsonElement? = when {
            path.endsWith("/ville/listVille") -> data["villes"]
            path.contains("/site/listSitePrelevement/") -> {
                val ville = path.substringAfterLast('/').toIntOrNull()
                JsonArray().apply {
                    data["sites"].asJsonArray.filter { it.asJsonObject["ville_id"].asInt == ville }.forEach { add(it) }
                }
            }
            path.endsWith("/numero") -> data["numeros"]
            path.endsWith("/personnes/enregistrerUser") ->
                store("personne", personnes, JsonParser.parseString(body).asJsonObject.entrySet()
                    .associate { it.key to it.value.asString })
            path.endsWith("/personnes/enregistrer-telephone-paiement") ->
                store("telephone_paiement", telephonesPaiement, body.split('&').filter { it.isNotEmpty() }
                    .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) })
            else -> null
        }
        val bytes = (answer ?: JsonObject()).toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    // Keeps a posted record and answers with its number and what was stored
    private fun store(name: String, records: MutableList<Map<String, String>>, record: Map<String, String>): JsonObject {
        records.add(record)
        return JsonObject().apply {
            addProperty("id", records.size)
            add(name, JsonObject().apply { record.forEach { addProperty(it.key, it.value) } })
        }
    }

    private fun decode(text: String) = URLDecoder.decode(text, "UTF-8")
}
