// Stand-in for the app site's update server: answers GET ?package=<name> with the latest version
// number it was started with for that package, 404 for any other package. Loopback only.
package updateserver

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class UpdateServer(private val versions: Map<String, Int>) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The address to store as the app's "updateCheckUrl". */
    val address: String
        get() = "http://localhost:${server.address.port}/version"

    init {
        server.createContext("/version") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty()
            val name = query.split("&").firstOrNull { it.startsWith("package=") }
                ?.let { URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val body = versions[name]?.toString()?.toByteArray()
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    override fun close() {
        server.stop(0)
    }
}
