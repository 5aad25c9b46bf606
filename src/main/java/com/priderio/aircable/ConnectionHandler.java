/*
 * Handles one client connection of the embedded HTTP server on a daemon thread that its
 * constructor starts. run reads the request head into a buffer and parses the request line, query
 * string and headers. For a POST it reads the body by Content-Length and decodes url-encoded or
 * multipart forms, saving uploaded files into the upload folder. The server's handleRequest builds
 * a Response, which sendResponse writes as HTTP/1.0 before closing the socket; malformed input
 * gets a 400 text answer.
 */
package com.priderio.aircable;

import com.priderio.sysutil.FileHelper;
import com.priderio.sysutil.StoragePaths;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Serves one accepted connection on its own thread: parses the request, hands it to the server
 * and writes the response back, then closes the socket.
 */
final class ConnectionHandler implements Runnable {
	final HttpServer server;
	private final Socket socket;

	private static final byte[] HEADER_END = { '\r', '\n', '\r', '\n' };

	/**
	 * The fields are set before the thread starts. As a daemon, the thread does not keep the
	 * process alive.
	 */
	ConnectionHandler(HttpServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
		Thread t = new Thread(this);
		t.setDaemon(true);
		t.start();
	}

	@Override
	public final void run() {
		try {
			InputStream is = socket.getInputStream();
			// Reads until the blank line that ends the headers; bytes past it begin the body.
			byte[] buf = new byte[HttpServer.bufferSize];
			int len = 0;
			int headerEnd = -1;
			// A head that fills bufferSize bytes without a blank line, or a stream that ends
			// first, is answered with 400.
			while (headerEnd < 0 && len < buf.length) {
				int n = is.read(buf, len, buf.length - len);
				if (n < 0) {
					break;
				}
				len += n;
				// The search starts from 0 on each pass, so a CRLFCRLF split across two reads is
				// still found.
				headerEnd = indexOf(buf, len, HEADER_END, 0);
			}
			if (headerEnd < 0) {
				sendError("BAD REQUEST: Syntax error.");
				return;
			}

			BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(buf, 0, headerEnd), "UTF-8"));
			String requestLine = in.readLine();
			StringTokenizer st = new StringTokenizer(requestLine == null ? "" : requestLine);
			if (st.countTokens() < 2) {
				sendError("BAD REQUEST: Syntax error.");
				return;
			}
			String method = st.nextToken().toUpperCase(Locale.US);
			String uri = st.nextToken();

			Properties header = new Properties();
			Properties parms = new Properties();
			Properties files = new Properties();

			// The query is cut off before the path is decoded, so an encoded '?' in the path stays
			// part of the path.
			int qmark = uri.indexOf('?');
			if (qmark >= 0) {
				decodeParms(uri.substring(qmark + 1), parms);
				uri = uri.substring(0, qmark);
			}
			uri = URLDecoder.decode(uri, "UTF-8");

			String line;
			while ((line = in.readLine()) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					// Names are lower-cased so that lookups such as content-length match any
					// spelling; a repeated header keeps its last value.
					header.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
				}
			}

			if (method.equals("POST")) {
				int size = Integer.parseInt(header.getProperty("content-length", "0").trim());
				byte[] body = new byte[size];
				// Body bytes that arrived with the head are copied first. For example, len 100 and
				// headerEnd 60 leave 100 - 60 - 4 = 36 bytes, capped at size.
				int have = Math.min(len - headerEnd - HEADER_END.length, size);
				System.arraycopy(buf, headerEnd + HEADER_END.length, body, 0, have);
				while (have < size) {
					int n = is.read(body, have, size - have);
					// If the client closes early, only the first have bytes are decoded below.
					if (n < 0) {
						break;
					}
					have += n;
				}

				String contentType = header.getProperty("content-type", "");
				if (contentType.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
					int b = contentType.indexOf("boundary=");
					if (b < 0) {
						sendError("BAD REQUEST: Content type is multipart/form-data but boundary missing.");
						return;
					}
					// Quotes around the boundary value are removed, so boundary="ab" gives ab.
					String boundary = contentType.substring(b + "boundary=".length()).replace("\"", "").trim();
					// Each later delimiter is CRLF, two dashes and the boundary, so a part's data
					// ends before its trailing CRLF.
					decodeMultipart(("\r\n--" + boundary).getBytes("ISO-8859-1"), body, have, parms, files);
				} else if (contentType.toLowerCase(Locale.US).startsWith("application/x-www-form-urlencoded")) {
					decodeParms(new String(body, 0, have, "UTF-8"), parms);
				}
			}

			Response r = server.handleRequest(uri, method, header, parms, files);
			sendResponse(r.status, r.mimeType, r.header, r.data);
		} catch (IllegalArgumentException e) {
			// A malformed %-escape or Content-Length
			sendError("BAD REQUEST: " + e.getMessage());
		} catch (IOException e) {
			// On an I/O failure no response is written; the socket is only closed.
			e.printStackTrace();
			close();
		}
	}

	/**
	 * Splits a=b&c=d into parms, URL-decoding names and values.
	 */
	private static void decodeParms(String query, Properties parms) throws IOException {
		StringTokenizer st = new StringTokenizer(query, "&");
		while (st.hasMoreTokens()) {
			String e = st.nextToken();
			int sep = e.indexOf('=');
			if (sep >= 0) {
				parms.put(URLDecoder.decode(e.substring(0, sep), "UTF-8").trim(), URLDecoder.decode(e.substring(sep + 1), "UTF-8"));
			} else {
				parms.put(URLDecoder.decode(e, "UTF-8").trim(), "");
			}
		}
	}

	/**
	 * Walks the parts between boundaries. A part with a file name is saved into the upload folder
	 * and its saved path goes into files under the field name; any other part is a form field.
	 */
	private static void decodeMultipart(byte[] boundary, byte[] body, int len, Properties parms, Properties files) throws IOException {
		// The first boundary has no CRLF before it, so it is found without one and pos is set as if
		// it had one.
		int pos = indexOf(body, len, subarray(boundary, 2), 0) - 2;
		while (pos >= -2) {
			int partStart = pos + boundary.length;
			// "--" right after a boundary closes the body.
			if (partStart + 2 > len || (body[partStart] == '-' && body[partStart + 1] == '-')) {
				break;
			}
			// partStart sits on the CRLF after the boundary, so the part headers begin with an
			// empty line, which dispositionValue skips.
			int headersEnd = indexOf(body, len, HEADER_END, partStart);
			if (headersEnd < 0) {
				break;
			}
			int dataStart = headersEnd + HEADER_END.length;
			int next = indexOf(body, len, boundary, dataStart);
			if (next < 0) {
				break;
			}

			String partHeaders = new String(body, partStart, headersEnd - partStart, "UTF-8");
			String name = dispositionValue(partHeaders, "name");
			String fileName = dispositionValue(partHeaders, "filename");
			// A part without a name is dropped, and a file whose save returns null is left out of
			// files.
			if (name != null) {
				if (fileName != null) {
					String path = FileHelper.saveFile(StoragePaths.uploadDir, fileName, body, dataStart, next - dataStart);
					if (path != null) {
						files.put(name, path);
					}
				} else {
					parms.put(name, new String(body, dataStart, next - dataStart, "UTF-8"));
				}
			}
			pos = next;
		}
	}

	private static String dispositionValue(String partHeaders, String key) {
		for (String line : partHeaders.split("\r\n")) {
			if (!line.toLowerCase(Locale.US).startsWith("content-disposition:")) {
				continue;
			}
			for (String item : line.substring(line.indexOf(':') + 1).split(";")) {
				int eq = item.indexOf('=');
				// Keys are matched whole and case-insensitively after trimming, so name does not
				// match the filename item.
				if (eq > 0 && item.substring(0, eq).trim().equalsIgnoreCase(key)) {
					return item.substring(eq + 1).trim().replace("\"", "");
				}
			}
		}
		return null;
	}

	private static byte[] subarray(byte[] b, int from) {
		byte[] r = new byte[b.length - from];
		System.arraycopy(b, from, r, 0, r.length);
		return r;
	}

	/**
	 * Index of the first occurrence of pattern in data[from, len), or -1.
	 */
	private static int indexOf(byte[] data, int len, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= len - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private void sendError(String msg) {
		Response r = new Response(server, "400 Bad Request", "text/plain", msg);
		sendResponse(r.status, r.mimeType, r.header, r.data);
	}

	/**
	 * Writes the status line and headers, then exactly data.available() bytes of the body, which
	 * is how a range stream limits what is sent.
	 */
	private void sendResponse(String status, String mime, Properties header, InputStream data) {
		try {
			// Uses HTTP/1.0 and closes the socket afterwards, so each connection carries one
			// request.
			StringBuilder head = new StringBuilder("HTTP/1.0 ").append(status).append("\r\n");
			if (mime != null) {
				head.append("Content-Type: ").append(mime).append("\r\n");
			}
			// The lookup is case-sensitive: only a header stored exactly as Date suppresses the
			// generated one.
			if (header.getProperty("Date") == null) {
				// HttpServer.gmtFrmt is static and shared by every connection thread, so
				// formatting is serialized on it.
				synchronized (HttpServer.gmtFrmt) {
					head.append("Date: ").append(HttpServer.gmtFrmt.format(new Date())).append("\r\n");
				}
			}
			for (String key : header.stringPropertyNames()) {
				head.append(key).append(": ").append(header.getProperty(key)).append("\r\n");
			}
			head.append("\r\n");

			OutputStream out = socket.getOutputStream();
			out.write(head.toString().getBytes("UTF-8"));
			if (data != null) {
				// A stream whose available() reports 0 sends no body.
				int pending = data.available();
				byte[] buff = new byte[HttpServer.bufferSize];
				while (pending > 0) {
					int read = data.read(buff, 0, Math.min(pending, buff.length));
					if (read <= 0) {
						break;
					}
					out.write(buff, 0, read);
					pending -= read;
				}
				data.close();
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The socket is closed whether or not the write succeeded.
			close();
		}
	}

	private void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
