// Stand-in for the app's back-end API server, which is not available here.
// A small local HTTP server (JDK com.sun.net.httpserver + Gson) that does real work on the data it ships:
// data.json (next to this class on the class path) is loaded into memory per instance, and master tokens,
// logins, users, bookmarks, OTP codes and the searching/filtering/sorting/paging of posts are all computed
// from that state. Nothing is canned.
// Stand-in conveniences: POST /api/otp/send also returns the generated code as "otp", and
// POST /api/admin/tokens {"token"} registers an admin token without further authentication.
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom

class ApiError(val status: Int, message: String) : RuntimeException(message)

class ApiServer(port: Int = 0) {
    private val gson = GsonBuilder().serializeNulls().create()
    private val data: JsonObject = (ApiServer::class.java.getResourceAsStream("data.json")
        ?: error("data.json not found on the class path")).reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
    private val settings: JsonObject = data.getAsJsonObject("settings")
    private val posts: List<JsonObject> = data.arr("posts")
    private val pages: List<JsonObject> = data.arr("pages")
    private val users: JsonArray = data.getAsJsonArray("users")
    private val masterTokens = HashSet<String>()
    private val userTokens = HashMap<String, String>()                // user token -> user id
    private val bookmarks = HashMap<String, LinkedHashSet<String>>()  // user id -> post ids
    private val otps = HashMap<String, String>()                      // lower-case email -> code
    private val adminTokens = data.getAsJsonArray("admin_tokens").map { it.asString }.toHashSet()
    private val random = SecureRandom()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0).apply {
        createContext("/") { handle(it) }
    }

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): ApiServer { server.start(); return this }

    fun stop() { server.stop(0) }

    // ---- plumbing ----

    private fun handle(ex: HttpExchange): Unit = synchronized(this) {
        try {
            val path = ex.requestURI.path
            if (ex.requestMethod.equals("GET", true) && path.startsWith("/images/")) image(ex, path.removePrefix("/images/"))
            else {
                val (status, body) = try {
                    200 to route(ex, ex.requestMethod.uppercase(), path.trimEnd('/'))
                } catch (e: ApiError) {
                    e.status to err(e.message ?: "")
                } catch (e: Exception) {
                    500 to err("Server error: ${e.message}")
                }
                send(ex, status, body)
            }
        } catch (e: IOException) {
            // client went away
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, status: Int, body: JsonElement) {
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun image(ex: HttpExchange, name: String) {
        val bytes = if (Regex("[A-Za-z0-9_-]+\\.png").matches(name))
            ApiServer::class.java.getResourceAsStream(name)?.use { it.readBytes() } else null
        if (bytes == null) return send(ex, 404, err("Not found."))
        ex.responseHeaders.set("Content-Type", "image/png")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun err(message: String) = obj("message" to message, "errors" to listOf(obj("message" to message)))

    private fun body(ex: HttpExchange): JsonObject {
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        if (text.isBlank()) return JsonObject()
        val el = try { JsonParser.parseString(text) } catch (e: JsonParseException) { throw ApiError(400, "Malformed JSON body.") }
        return if (el.isJsonObject) el.asJsonObject else throw ApiError(400, "Request body must be a JSON object.")
    }

    private fun query(ex: HttpExchange): Map<String, String> {
        val out = LinkedHashMap<String, String>()
        try {
            ex.requestURI.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach {
                val k = URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8)
                val v = URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
                out[k] = out[k]?.let { old -> "$old,$v" } ?: v
            }
        } catch (e: IllegalArgumentException) { throw ApiError(400, "Malformed query string.") }
        return out
    }

    private fun newToken() = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private fun bearer(ex: HttpExchange): String? = ex.requestHeaders.getFirst("Authorization")?.trim()
        ?.let { Regex("^Bearer\\s+(\\S+)$", RegexOption.IGNORE_CASE).find(it)?.groupValues?.get(1) }

    private fun master(ex: HttpExchange) {
        val t = ex.requestHeaders.getFirst("AmsMasterToken")?.trim()?.removePrefix("Bearer ")?.trim()
        if (t == null || t !in masterTokens) throw ApiError(419, "Unauthenticated. Invalid Master token.")
    }

    private fun userOrNull(ex: HttpExchange): JsonObject? =
        bearer(ex)?.let { userTokens[it] }?.let { id -> users.map { it.asJsonObject }.find { it.str("id") == id } }

    private fun user(ex: HttpExchange) = userOrNull(ex) ?: throw ApiError(401, "Unauthenticated.")

    private fun userByEmail(email: String) =
        users.map { it.asJsonObject }.find { email.isNotEmpty() && it.str("email").equals(email, true) }

    // ---- routes ----

    private fun route(ex: HttpExchange, method: String, path: String): JsonElement {
        val b by lazy { body(ex) }
        return when ("$method $path") {
            "POST /api/master-token" -> {
                val id = b.str("client_id"); val secret = b.str("client_secret")
                if (id.isEmpty() || data.arr("clients").none { it.str("client_id") == id && it.str("client_secret") == secret })
                    throw ApiError(401, "Invalid client credentials.")
                obj("access_token" to newToken().also { masterTokens += it }, "token_type" to "Bearer")
            }
            "GET /api/init" -> { master(ex); obj("_id" to settings["_id"], "init_updated_at" to settings["init_updated_at"]) }
            "GET /api/settings" -> { master(ex); settings.deepCopy() }
            "GET /api/posts" -> { master(ex); listing(ex, posts, userOrNull(ex)) }
            "GET /api/bookmarks" -> {
                master(ex); val u = user(ex); val marked = bookmarks[u.str("id")].orEmpty()
                listing(ex, posts.filter { it.str("id") in marked }, u)
            }
            "POST /api/bookmarks/add" -> {
                master(ex); val u = user(ex); val ids = postIds(b)
                ids.firstOrNull { id -> posts.none { it.str("id") == id } }?.let { throw ApiError(422, "Unknown post id: $it") }
                val set = bookmarks.getOrPut(u.str("id")) { LinkedHashSet() }
                obj("message" to "Bookmarks added.", "post_ids" to ids.filter { set.add(it) })
            }
            "POST /api/bookmarks/remove" -> {
                master(ex); val u = user(ex); val ids = postIds(b)
                val set = bookmarks.getOrPut(u.str("id")) { LinkedHashSet() }
                obj("message" to "Bookmarks removed.", "post_ids" to ids.filter { set.remove(it) })
            }
            "GET /api/pages" -> {
                master(ex)
                val ids = data.getAsJsonObject("apps").getAsJsonArray("default").map { it.asString }
                // Each page is one content item of the answer: its id and its title.
                obj("content" to ids.mapNotNull { id -> pages.find { it.str("id") == id } }.map {
                    obj("id" to it.str("id"), "itemType" to "page", "value" to obj("title" to obj("text" to it.str("title"))))
                })
            }
            "POST /api/login" -> {
                master(ex)
                val email = b.str("email").trim(); val password = b.str("password")
                if (email.isEmpty() || password.isEmpty()) throw ApiError(422, "The email and password fields are required.")
                val u = userByEmail(email)?.takeIf { it.str("password") == password } ?: throw ApiError(422, "Invalid email or password.")
                val token = newToken().also { userTokens[it] = u.str("id") }
                obj("token_type" to "Bearer", "access_token" to token)
            }
            "GET /api/validate-token" -> { master(ex); user(ex); obj("valid" to true) }
            "GET /api/profile" -> {
                master(ex); val u = user(ex)
                obj("user" to obj("id" to u["id"], "name" to u["name"], "email" to u["email"]))
            }
            "POST /api/logout" -> { master(ex); user(ex); bearer(ex)?.let { userTokens.remove(it) }; obj("message" to "Logged out.") }
            "POST /api/delete-account" -> {
                master(ex); val u = user(ex); val id = u.str("id")
                users.remove(u); bookmarks.remove(id); otps.remove(u.str("email").lowercase())
                userTokens.values.removeIf { it == id }
                obj("message" to "Account deleted.")
            }
            "POST /api/sign-up" -> {
                master(ex)
                val name = b.str("name").trim(); val email = b.str("email").trim(); val password = b.str("password")
                if (name.isEmpty() || email.isEmpty() || password.isEmpty())
                    throw ApiError(422, "The name, email and password fields are required.")
                if (!Regex("^[^@\\s]+@[^@\\s]+$").matches(email)) throw ApiError(422, "The email must be a valid email address.")
                if (userByEmail(email) != null) throw ApiError(422, "The email has already been taken.")
                val nextId = (users.maxOfOrNull { it.asJsonObject.get("id").asLong } ?: 0L) + 1
                users.add(obj("id" to nextId, "name" to name, "email" to email, "password" to password))
                obj("message" to "Account created.")
            }
            "POST /api/otp/send" -> {
                master(ex)
                val u = userByEmail(b.str("email").trim()) ?: throw ApiError(404, "No account for this email.")
                val code = "%04d".format(random.nextInt(10000))
                otps[u.str("email").lowercase()] = code
                obj("message" to "OTP sent.", "otp" to code)
            }
            "POST /api/otp/verify" -> {
                master(ex)
                val key = b.str("email").trim().lowercase(); val otp = b.str("otp").trim()
                if (otp.isEmpty() || otps[key] != otp) throw ApiError(422, "Invalid OTP.")
                otps.remove(key)
                obj("message" to "Verified.")
            }
            "POST /api/forgot-password" -> {
                master(ex)
                val email = b.str("email").trim()
                if (email.isEmpty()) throw ApiError(422, "The email field is required.")
                userByEmail(email) ?: throw ApiError(404, "No account for this email.")
                obj("message" to "Password reset link sent.")
            }
            "GET /api/admin/app-credentials" -> {
                if (bearer(ex)?.let { it in adminTokens } != true) throw ApiError(401, "Unauthenticated.")
                val c = data.arr("clients").first()
                obj("client_id" to c["client_id"], "client_secret" to c["client_secret"])
            }
            "POST /api/admin/tokens" -> {
                val token = b.str("token").trim()
                if (token.isEmpty()) throw ApiError(422, "The token field is required.")
                adminTokens += token
                obj("message" to "Admin token added.", "token" to token)
            }
            else -> throw ApiError(404, "Not found.")
        }
    }

    private fun postIds(b: JsonObject): List<String> {
        val arr = b.get("post_ids")?.takeIf { it.isJsonArray }?.asJsonArray ?: throw ApiError(422, "The post ids field is required.")
        return arr.map { if (it.isJsonPrimitive) it.asString else throw ApiError(422, "Invalid post id.") }.distinct()
    }

    /** Search, filter[...], sorting, skip/limit over [source]; adds isBookmarked for [user]. */
    private fun listing(ex: HttpExchange, source: List<JsonObject>, user: JsonObject?): JsonObject {
        val q = query(ex)
        val search = q["search"]?.trim()?.lowercase().orEmpty()
        var list = source.filter { search.isEmpty() || searchText(it).contains(search) }
        for ((k, v) in q) {
            val key = Regex("^filter\\[([^\\]]+)](\\[])?$").find(k)?.groupValues?.get(1) ?: continue
            val wanted = v.split(',').map { it.trim().lowercase() }.filter { it.isNotEmpty() }.toSet()
            if (wanted.isEmpty()) continue
            list = list.filter { p ->
                when (key) {
                    "category" -> p.arr("categories").any { it.str("name").lowercase() in wanted }
                    "post_tag" -> p.arr("tags").any { it.str("name").lowercase() in wanted }
                    else -> p.arr("attributesData").any { a ->
                        a.str("label").equals(key, true) && a.arr("terms").any { it.str("label").lowercase() in wanted }
                    }
                }
            }
        }
        val byDate = compareBy<JsonObject> { it.str("createdAt") }
        list = when (q["sorting"]?.lowercase()) {
            "asc" -> list.sortedWith(byDate)
            "featured" -> list.sortedWith(compareByDescending<JsonObject> { it.str("isFeatured") == "1" }.then(byDate.reversed()))
            else -> list.sortedWith(byDate.reversed())
        }
        val skip = q["skip"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val limit = q["limit"]?.toIntOrNull()?.coerceAtLeast(0) ?: 20
        val marked = user?.let { bookmarks[it.str("id")] }.orEmpty()
        val pageItems = list.drop(skip).take(limit).map { p ->
            p.deepCopy().apply { addProperty("isBookmarked", if (p.str("id") in marked) 1 else 0) }
        }
        return obj("listposts" to pageItems, "attributes" to data.getAsJsonArray("attributes").deepCopy(), "postCount" to list.size)
    }

    private fun searchText(p: JsonObject): String {
        val parts = mutableListOf(p.str("title"), p.str("description"))
        p.arr("content").forEach { item ->
            item.get("value")?.takeIf { it.isJsonObject }?.asJsonObject?.entrySet()?.forEach { (_, v) ->
                if (v.isJsonObject) parts += v.asJsonObject.str("text")
            }
        }
        return parts.joinToString("\n").lowercase()
    }
}

private fun JsonObject.str(key: String): String = get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

private fun JsonObject.arr(key: String): List<JsonObject> =
    get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject } ?: emptyList()

private fun json(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> JsonArray().apply { v.forEach { add(json(it)) } }
    else -> JsonPrimitive(v.toString())
}

private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { (k, v) -> add(k, json(v)) } }

fun main(args: Array<String>) {
    val server = ApiServer(args.getOrNull(0)?.toIntOrNull() ?: 0).start()
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println(server.baseUrl)
    Thread.currentThread().join()
}
