/*
 * Accepts connections on one daemon thread, one at a time, and parses each request line, its
 * headers and its body by hand. It answers with a one-line JSON status. start binds the port and
 * launches the loop; stop closes the socket, which ends accept and so the loop. The handler can be
 * swapped at any time and is read once per request.
 */
package app.core

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * The TV's own small HTTP server for search from a phone: the phone that scanned the QR sends
 * `GET /search?sessionId=..&keyword=..` (or POSTs the same fields form-encoded). A keyword with the
 * session of the QR now shown is handed to the handler on the main thread; others are refused.
 */
class LocalHttpServer(
    private val port: Int,
    private val sessionId: String,
    @Volatile private var handler: UnaryFunction<String, Unit>
) {
    @Volatile
    private var socket: ServerSocket? = null

    /** False when the port can't be bound. */
    fun start(): Boolean {
        val server = try {
            ServerSocket().apply {
                reuseAddress = true
                // reuseAddress is set before bind, so a restart soon after stop can take the same
                // port.
                bind(InetSocketAddress(port))
            }
        } catch (e: Exception) {
            Logger.warn(TAG, "keyword server not started: $e")
            return false
        }
        socket = server
        // A daemon thread does not keep the process alive.
        Thread({ acceptLoop(server) }, "keyword-server").apply { isDaemon = true }.start()
        return true
    }

    fun stop() {
        socket?.close()
        socket = null
    }

    /**
     * False before start, after stop, and once the socket has closed.
     */
    fun isRunning(): Boolean = socket?.isClosed == false

    fun setKeywordHandler(handler: UnaryFunction<String, Unit>) {
        this.handler = handler
    }

    private fun acceptLoop(server: ServerSocket) {
        // All requests are served on this one thread, so a slow client holds up the next one for
        // up to the 5 s read timeout.
        while (!server.isClosed) {
            try {
                // An accept already waiting when stop() closed the socket can still return a
                // connection: a stopped server answers nothing.
                server.accept().use { if (!server.isClosed) serve(it) }
            } catch (e: Exception) {
                if (!server.isClosed) Logger.warn(TAG, "keyword request failed: $e")
            }
        }
    }

    private fun serve(client: Socket) {
        // A client that stops sending makes the reads throw after 5 s; acceptLoop's catch logs it,
        // and use closes the socket.
        client.soTimeout = 5000
        val reader = BufferedReader(InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))
        val requestLine = reader.readLine() ?: return
        var length = 0
        while (true) {
            val header = reader.readLine()
            // An empty line ends the headers; a null means the stream ended.
            if (header.isNullOrEmpty()) break
            if (header.startsWith("Content-Length:", ignoreCase = true)) length = header.substringAfter(':').trim().toInt()
        }
        // From "GET /search?sessionId=a&keyword=b HTTP/1.1" the target is the second word,
        // "/search?sessionId=a&keyword=b".
        val target = requestLine.split(' ').getOrElse(1) { "" }
        val body = CharArray(length)
        var read = 0
        // Reads until Content-Length characters have arrived or the stream ends; without that
        // header the body is empty.
        while (read < length) {
            val n = reader.read(body, read, length - read)
            if (n < 0) break
            read += n
        }
        // Body fields are added after query fields, so a field present in both takes the body's
        // value.
        val fields = parse(target.substringAfter('?', "")) + parse(String(body))
        val keyword = fields["keyword"]?.trim().orEmpty()
        // The checks run in this order. A wrong path gives 404 even with a good session, and a bad
        // session gives 403 before the keyword is looked at.
        val status = when {
            !target.startsWith("/search") -> "404 Not Found"
            fields["sessionId"] != sessionId -> "403 Forbidden"
            keyword.isEmpty() -> "400 Bad Request"
            else -> {
                // The handler is captured here, so a handler set later does not receive this
                // keyword.
                val current = handler
                MainThreadExecutor.getInstance().post { current.invoke(keyword) }
                "200 OK"
            }
        }
        // The status text is echoed in the body, e.g. {"status":"403 Forbidden"}.
        val reply = "{\"status\":\"$status\"}".toByteArray(StandardCharsets.UTF_8)
        client.getOutputStream().apply {
            write(("HTTP/1.1 $status\r\nContent-Type: application/json\r\nContent-Length: ${reply.size}\r\n" +
                "Connection: close\r\n\r\n").toByteArray(StandardCharsets.UTF_8))
            write(reply)
            flush()
        }
    }

    /**
     * Pieces without '=' are dropped. For example, "a=1&b&c=x%20y" yields a to "1" and c to "x y".
     * A repeated name keeps its last value.
     */
    private fun parse(form: String): Map<String, String> = form.split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    companion object {
        private const val TAG = "LocalHttpServer"
    }
}
