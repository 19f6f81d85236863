// Stand-in for the hosted channel (sign-in) service, which is not available here.
// Speaks the client protocol 7 over WebSocket (connect, subscribe, ping, events) and takes
// HTTP triggers (POST /apps/<app_id>/events) the way the hosted service does. Local use only.
package stubs.channel

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * Runs a loopback WebSocket server and an HTTP server that relay events to subscribed sockets.
 * Each new socket gets a connection-established message with a generated id; pings get a pong, and
 * subscribe, unsubscribe and close edit the shared channel-to-sockets map. A POST to
 * /apps/<app_id>/events naming an event and a channel or channels list goes through trigger, which
 * sends it, data always as a string, to each open subscriber. Call start before use: it waits up
 * to ten seconds for the WebSocket server, rethrows a startup failure, then starts HTTP; port 0
 * picks a free one.
 */
class ChannelServer(wsPort: Int = 0, httpPort: Int = 0) {
    private val gson = Gson()
    private val loopback = InetAddress.getLoopbackAddress()
    private val subscribers = ConcurrentHashMap<String, MutableSet<WebSocket>>()
    private val nextId = AtomicLong(1)
    private val started = CountDownLatch(1)
    @Volatile private var startError: Exception? = null

    private val ws = object : WebSocketServer(InetSocketAddress(loopback, wsPort)) {
        override fun onStart() = started.countDown()

        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
            val socketId = "${nextId.getAndIncrement()}.${(100000..999999).random()}"
            val data = gson.toJson(mapOf("socket_id" to socketId, "activity_timeout" to 120))
            conn.send(message("pusher:connection_established", null, data))
        }

        override fun onMessage(conn: WebSocket, text: String) {
            val msg = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
            val event = msg.get("event")?.asString ?: return
            val channel = dataObject(msg.get("data"))?.get("channel")?.asString
            when (event) {
                "pusher:ping" -> conn.send(message("pusher:pong", null, "{}"))
                "pusher:subscribe" -> if (channel != null) {
                    subscribers.computeIfAbsent(channel) { ConcurrentHashMap.newKeySet() }.add(conn)
                    conn.send(message("pusher_internal:subscription_succeeded", channel, "{}"))
                }
                "pusher:unsubscribe" -> if (channel != null) subscribers[channel]?.remove(conn)
            }
        }

        override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
            subscribers.values.forEach { it.remove(conn) }
        }

        override fun onError(conn: WebSocket?, ex: Exception) {
            if (conn == null) { startError = ex; started.countDown() } // bind/startup failure
        }
    }

    private val http = HttpServer.create(InetSocketAddress(loopback, httpPort), 0).apply {
        createContext("/apps/") { ex -> handleTrigger(ex) }
    }

    val wsPort: Int get() = ws.port
    val httpBaseUrl: String get() = "http://127.0.0.1:${http.address.port}"
    val connectionCount: Int get() = ws.connections.count { it.isOpen }

    fun start(): ChannelServer {
        ws.setReuseAddr(true)
        ws.start()
        check(started.await(10, TimeUnit.SECONDS)) { "WebSocket server did not start" }
        startError?.let { throw IllegalStateException("WebSocket server failed to start", it) }
        http.start()
        return this
    }

    fun stop() {
        http.stop(0)
        ws.stop(1000)
    }

    /** Sends [event] with [data] (a string, usually JSON) to every subscriber of [channel]. */
    fun trigger(channel: String, event: String, data: String) {
        val text = message(event, channel, data)
        subscribers[channel]?.forEach { conn -> runCatching { if (conn.isOpen) conn.send(text) } }
    }

    /** Subscribers of [channel] now. */
    fun subscriberCount(channel: String): Int = subscribers[channel]?.size ?: 0

    /**
     * Closes every client socket with [code], to exercise the client's error/reconnect paths. As the
     * hosted service does, a pusher:error with the code and reason comes first.
     */
    fun dropConnections(code: Int = 4009, reason: String = "Connection dropped by stand-in server") {
        val error = message("pusher:error", null, gson.toJson(mapOf("message" to reason, "code" to code)))
        ws.connections.toList().forEach { runCatching { it.send(error) }; it.close(code, reason) }
    }

    private fun handleTrigger(ex: HttpExchange) {
        ex.use { _ ->
            val parts = ex.requestURI.path.trim('/').split('/') // apps, <app_id>, events
            if (ex.requestMethod != "POST" || parts.size != 3 || parts[2] != "events") {
                return respond(ex, 404, """{"error":"not found"}""")
            }
            val body = runCatching {
                JsonParser.parseString(ex.requestBody.readBytes().decodeToString()).asJsonObject
            }.getOrNull() ?: return respond(ex, 400, """{"error":"JSON object body required"}""")
            val name = body.get("name")?.takeIf { it.isJsonPrimitive }?.asString
            val channels = body.get("channels")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }
                ?: listOfNotNull(body.get("channel")?.takeIf { it.isJsonPrimitive }?.asString)
            if (name == null || channels.isEmpty()) {
                return respond(ex, 400, """{"error":"name and channel(s) required"}""")
            }
            val data = body.get("data")?.let { if (it.isJsonPrimitive) it.asString else gson.toJson(it) } ?: ""
            channels.forEach { trigger(it, name, data) }
            respond(ex, 200, "{}")
        }
    }

    private fun respond(ex: HttpExchange, status: Int, json: String) {
        val bytes = json.toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** Client messages carry data as an object; accept a JSON-encoded string too. */
    private fun dataObject(data: JsonElement?): JsonObject? = runCatching {
        when {
            data == null || data.isJsonNull -> null
            data.isJsonObject -> data.asJsonObject
            else -> JsonParser.parseString(data.asString).asJsonObject
        }
    }.getOrNull()

    private fun message(event: String, channel: String?, data: String): String =
        gson.toJson(JsonObject().apply {
            addProperty("event", event)
            if (channel != null) addProperty("channel", channel)
            addProperty("data", data)
        })
}
