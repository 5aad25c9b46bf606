package com.example.callshowapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the call-show vendor's API server (an ad server, not rebuilt here). A small HTTP
 * server on a loopback port that answers POST /v2/wap/batchinfo/query with the JSON in
 * batchinfo.json and POST /api/user/check with the JSON in usercheck.json, both read from the
 * folder it is given at each request. A missing file gives 500, another path 404, another method
 * 405. The library reaches it by its fixed host through the JVM's proxy properties
 * (http.proxyHost=127.0.0.1, http.proxyPort=getPort()), which setAsProxy sets.
 */
public final class ApiServer implements HttpHandler {
	private final File folder;
	private final HttpServer server;

	public ApiServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Points the JVM's HTTP proxy properties at this server. */
	public void setAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		InputStream body = exchange.getRequestBody();
		while (body.read() >= 0) {
			// The request JSON is read and not needed for the answer.
		}
		String path = exchange.getRequestURI().getPath();
		String name = "/v2/wap/batchinfo/query".equals(path) ? "batchinfo.json"
				: "/api/user/check".equals(path) ? "usercheck.json" : null;
		File file = name == null ? null : new File(folder, name);
		int status;
		byte[] answer;
		if (file == null) {
			status = 404;
			answer = "not found".getBytes("UTF-8");
		} else if (!"POST".equals(exchange.getRequestMethod())) {
			status = 405;
			answer = "POST only".getBytes("UTF-8");
		} else if (!file.isFile()) {
			status = 500;
			answer = ("missing " + name).getBytes("UTF-8");
		} else {
			status = 200;
			answer = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		exchange.sendResponseHeaders(status, answer.length);
		OutputStream os = exchange.getResponseBody();
		os.write(answer);
		os.close();
	}
}
