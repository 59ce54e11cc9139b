/*
 * Stand-in for the game's update server: answers the newest version code as plain text on
 * loopback, at the port of the manifest's update_url.
 */
package com.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class UpdateServer {
	private static HttpServer sServer;
	private static volatile int sNewest;

	/** Serves newest from now on; starts the server on the first call. */
	public static synchronized void serve(int port, int newest) throws IOException {
		sNewest = newest;
		if (sServer == null) {
			sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			sServer.createContext("/", (HttpExchange exchange) -> {
				byte[] body = String.valueOf(sNewest).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
			sServer.start();
		}
	}
}
