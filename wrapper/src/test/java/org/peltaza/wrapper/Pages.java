/*
 * Serves a fixed set of test pages from an embedded JDK HTTP server bound to a free loopback port.
 * One handler on "/" answers every path, whether it is registered or not. Tests register pages
 * with page(), link to them with url() and end the server with stop().
 */
package org.peltaza.wrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves test pages from 127.0.0.1. A page's text may hold {query}, which is
 * replaced by what the request sent: its query string or its body. A page
 * "redirect:URL" answers with a redirect to the URL.
 */
public class Pages implements HttpHandler {
	private final Map<String, String> pages = new HashMap<String, String>();
	private final HttpServer server;

	public Pages() throws IOException {
		// Port 0 lets the system choose a free port, and url() reads the chosen port back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public Pages page(String path, String html) {
		pages.put(path, html);
		return this;
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String page = pages.get(exchange.getRequestURI().getPath());
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			body.write(buffer, 0, n);
		if (page != null && page.startsWith("redirect:")) {
			// substring(9) drops the nine-character "redirect:" prefix, and length -1 sends the
			// 302 with no body.
			exchange.getResponseHeaders().set("Location", page.substring(9));
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
			return;
		}
		String query = exchange.getRequestURI().getRawQuery();
		// The query string wins over the body: GET result.html?x=1 yields "GET x=1", a POST with
		// body x=1 yields "POST x=1", and a request with no data yields "GET " or "POST ".
		String sent = exchange.getRequestMethod() + " " + (query != null ? query : body.toString("UTF-8"));
		byte[] reply = (page == null ? "<html><body>Not found</body></html>" : page.replace("{query}", sent))
				.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(page == null ? 404 : 200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}
}
