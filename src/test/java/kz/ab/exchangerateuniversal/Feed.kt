package kz.ab.exchangerateuniversal

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

/**
 * The feed stand-in of stubs/feed served on a free loopback port, with [extra] files (path to
 * body) laid over it, and the app's HTTP client pointed at it through the feed.url property.
 */
class Feed(private val extra: Map<String, String> = emptyMap()) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val file = File("stubs/feed$path")
            val body = extra[path]?.toByteArray() ?: if (file.isFile) file.readBytes() else null
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        start()
    }

    init {
        System.setProperty("feed.url", "http://127.0.0.1:${server.address.port}")
    }

    override fun close() {
        server.stop(0)
        System.clearProperty("feed.url")
    }
}
