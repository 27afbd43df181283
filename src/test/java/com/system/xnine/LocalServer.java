package com.system.xnine;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HTTP server on this machine that records each request as "METHOD uri token body" and answers
 * all of them with one status and body.
 */
public class LocalServer implements AutoCloseable {

	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public LocalServer(int port, final int status, final String body) throws IOException {
		// A port of 0 lets the system choose a free port, which port() then reports. A backlog of
		// 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			in.transferTo(received);
			// The token part is the first value of the user-token header, or the text null when
			// the header is absent, because string concatenation turns a null into "null".
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ exchange.getRequestHeaders().getFirst("X-Gizwits-User-Token") + " "
					+ received.toString(StandardCharsets.UTF_8));
			byte[] out = body.getBytes(StandardCharsets.UTF_8);
			// The length given to sendResponseHeaders must match the bytes written, so it is taken
			// from the encoded body rather than from the String.
			exchange.sendResponseHeaders(status, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	@Override
	public void close() {
		// A delay of 0 stops the server at once, without waiting for exchanges still running.
		server.stop(0);
	}
}
