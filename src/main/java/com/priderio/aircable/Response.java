package com.priderio.aircable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * One HTTP answer built by HttpServer and written by ConnectionHandler: the status line, the MIME
 * type, the body stream and any extra headers.
 */
public class Response {
	final HttpServer server;

	/**
	 * Status line text, e.g. "200 OK".
	 */
	public String status;

	public String mimeType;

	/**
	 * The body. Exactly data.available() bytes of it are sent.
	 */
	public InputStream data;

	public Properties header = new Properties();

	public Response(HttpServer server, String status, String mimeType, InputStream data) {
		this.server = server;
		this.status = status;
		this.mimeType = mimeType;
		this.data = data;
	}

	public Response(HttpServer server, String status, String mimeType, String txt) {
		// The cast picks the stream constructor; a bare null would match both the stream and the
		// String constructor. If UTF-8 encoding fails, data stays null.
		this(server, status, mimeType, (InputStream) null);
		try {
			data = new ByteArrayInputStream(txt.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The headers are a Properties map, so adding a name again replaces the earlier value.
	 */
	public void addHeader(String name, String value) {
		header.put(name, value);
	}
}
