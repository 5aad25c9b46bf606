/*
 * A small HTTP server bound to port 1234 that serves a photo gallery. The constructor binds the
 * socket and starts a daemon thread running AcceptLoop; each request reaches handleRequest, which
 * logs it and calls serveResponse. serveResponse tries, in order, the generated album page, the
 * generated index page, thumbnails, original-image downloads, and then plain files from the home
 * directory with ETag and byte-range support. isInside checks each path against the storage root
 * or the home directory before any file is opened.
 */
package com.priderio.aircable;

import android.text.TextUtils;
import android.util.Log;
import com.priderio.sysutil.DeviceUtils;
import com.priderio.sysutil.FileHelper;
import com.priderio.sysutil.GalleryHelper;
import com.priderio.sysutil.Logger;
import com.priderio.sysutil.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class HttpServer {
	static final String logTag = HttpServer.class.getSimpleName();
	final ServerSocket serverSocket;
	private Thread serverThread;

	/**
	 * Hashtable mapping (String)FILENAME_EXTENSION -> (String)MIME_TYPE
	 */
	private static Hashtable<String, String> mimeTypes = new Hashtable<String, String>();

	/**
	 * GMT date formatter
	 */
	static SimpleDateFormat gmtFrmt;
	static {
		// Entries are whitespace-separated extension and type pairs. StringTokenizer's default
		// delimiters treat tabs and spaces alike, so the tokens alternate key then value.
		StringTokenizer st = new StringTokenizer("css\t\ttext/css " + "htm\t\ttext/html " + "html\t\ttext/html "
				+ "xml\t\ttext/xml " + "txt\t\ttext/plain " + "asc\t\ttext/plain " + "gif\t\timage/gif "
				+ "jpg\t\timage/jpeg " + "jpeg\t\timage/jpeg " + "png\t\timage/png " + "mp3\t\taudio/mpeg "
				+ "m3u\t\taudio/mpeg-url " + "mp4\t\tvideo/mp4 " + "ogv\t\tvideo/ogg " + "flv\t\tvideo/x-flv "
				+ "mov\t\tvideo/quicktime " + "swf\t\tapplication/x-shockwave-flash "
				+ "js\t\t\tapplication/javascript "
				+ "pdf\t\tapplication/pdf " + "doc\t\tapplication/msword " + "ogg\t\tapplication/x-ogg "
				+ "zip\t\tapplication/octet-stream " + "exe\t\tapplication/octet-stream "
				+ "class\t\tapplication/octet-stream ");
		while (st.hasMoreTokens())
			mimeTypes.put(st.nextToken(), st.nextToken());

		gmtFrmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * HTTP status code after processing, e.g. "200 OK", HTTP_OK
	 */
	private static final String HTTP_OK = "200 OK", HTTP_PARTIALCONTENT = "206 Partial Content",
			HTTP_RANGE_NOT_SATISFIABLE = "416 Requested Range Not Satisfiable",
			HTTP_FORBIDDEN = "403 Forbidden", HTTP_NOTFOUND = "404 Not Found",
			HTTP_NOTMODIFIED = "304 Not Modified",
			HTTP_INTERNALERROR = "500 Internal Server Error";

	protected static PrintStream out = System.out, err = System.err;

	static int bufferSize = 16 * 1024;

	private int port = 1234;

	private File homeDir;

	/**
	 * The socket is bound here, so a port already in use throws IOException from the constructor;
	 * the accept thread is a daemon, so it does not keep the process alive.
	 */
	public HttpServer(File wwwroot) throws IOException {
		Log.i(logTag, "NanoHTTPD()");
		homeDir = wwwroot;
		serverSocket = new ServerSocket(port);
		serverThread = new Thread(new AcceptLoop(this));
		serverThread.setDaemon(true);
		serverThread.start();
	}

	private Response serveResponse(String uri, Properties header, Properties parms, File wwwroot) {

		Log.i(logTag, "getAlbums()");
		Response r = null;

		// A root that is not a directory yields 500, and because r is then non-null, every later
		// branch is skipped.
		if (!wwwroot.isDirectory()) {
			r = new Response(this, HTTP_INTERNALERROR, MIME_PLAINTEXT,
					"INTERNAL ERRROR: serveAlbum(): given homeDir is not a directory.");
		}

		if (uri.equals("/")) {
			uri += "index.html";
		}
		Log.d(logTag, "uri: " + uri);
		File req = new File(wwwroot, uri);

		if (r == null) {
			try {
				// filename is everything after the first slash, so "/" (turned into "/index.html"
				// above) and "/view.html" match, but "/a/view.html" does not.
				String filename = uri.substring(uri.indexOf("/") + 1);

				if (filename.equals("view.html")) {
					// The path parameter is relative to the storage root; when it is absent, new
					// File(null) throws NullPointerException and the request ends as 404.
					String path = parms.getProperty("path");
					if (path != null) {
						path = StoragePaths.rootDir + "/" + path;
					}
					File album = new File(path);
					// If the album lies outside the root, or listImages returns null, r stays null
					// and the request falls through to the later branches, ending as a plain file
					// lookup.
					List<File> pics = isInside(new File(StoragePaths.rootDir), album) ? GalleryHelper.listImages(album) : null;
					if (pics != null) {
						File albumFile = new File(StoragePaths.viewPath);
						String str = "";
						String albumStr = "";
						for (int i = 0; i < pics.size(); i++) {
							File fp = pics.get(i);
							// Links are root-relative and HTML-escaped: with root /sdcard, the
							// image /sdcard/DCIM/a.jpg gives /DCIM/a.jpg and the thumbnail URL
							// /thumb/DCIM/a.jpg, which the thumb branch maps back to the root.
							String uriPath = TextUtils.htmlEncode(fp.getPath().substring(StoragePaths.rootDir.length()));
							String thumbUrl = "/thumb" + uriPath;
							albumStr = albumStr + "<div class=\"box2\"><a href=\"" + uriPath + "\" id=\"href_1\">"
									+ "<img src=\"" + thumbUrl + "\"/></a></div>";
						}
						// The view.html template is filled by replacing its empty title span and
						// its empty container div; if the template lacks those exact strings,
						// nothing is inserted.
						str = FileHelper.readFileText(albumFile).replace("<span class=\"listspan3\"></span>", "<span class=\"listspan3\">" + TextUtils.htmlEncode(album.getName()) + "</span>").replace("<div class=\"container\">" +
								"</div>",
								"<div class=\"container\">" +
										albumStr + "</div>");

						r = new Response(this, HTTP_OK, MIME_HTML, str);
					}
				} else if (filename.equals("index.html")) {
					List<File> albums = GalleryHelper.listImageFolders();
					File homeFile = new File(StoragePaths.indexPath);
					String str = "";
					String homeStr = "";
					for (int i = 0; i < albums.size(); i++) {
						File album = albums.get(i);
						String albumname = TextUtils.htmlEncode(album.getName());
						String albumPath = TextUtils.htmlEncode(album.getPath().substring(StoragePaths.rootDir.length()));
						albumPath = "view.html?path=" + albumPath;
						String thumbUrl = "/thumb";
						// When no first image is found, the exception is swallowed and the cover
						// URL stays as the bare /thumb prefix.
						try {
							File firstImage = GalleryHelper.findFirstImage(album);
							String imgPath = TextUtils.htmlEncode(firstImage.getPath().substring(StoragePaths.rootDir.length()));
							thumbUrl += imgPath;
						} catch (Exception e) {
						}
						homeStr += "<div class=\"box\"><p class=\"pic\"><a href=\"" + albumPath + "\"><img src=\"" + thumbUrl + "\"/></a></p>" +
								"<p class=\"list\"><a href=\"" + albumPath + "\">" + albumname + "</a></p></div>";
					}
					str = FileHelper.readFileText(homeFile).replace("<div class=\"container\"></div>",
							"<div class=\"container\">" + homeStr + "</div>");
					r = new Response(this, HTTP_OK, MIME_HTML, str);
				}
			} catch (NullPointerException e) {
				r = new Response(this, HTTP_NOTFOUND, MIME_PLAINTEXT, "Error 404, file not found.");
			}
		}

		if (r == null) {
			File v = null;
			try {
				Logger.d(logTag, "get image");
				if (uri.startsWith("/thumb")) {
					String imagePath = uri.replaceFirst("/thumb", StoragePaths.rootDir);
					Logger.d(logTag, "imagePath: " + imagePath);
					File image = new File(imagePath);
					if (image.exists() && isInside(new File(StoragePaths.rootDir), image)) {
						Logger.d(logTag, "image exist");
						String etag = DeviceUtils.computeFileHash(image);
						File tmp = new File(StoragePaths.thumbDir);
						if (!tmp.exists()) {
							tmp.mkdirs();
						}
						// The cached thumbnail is named after the image's hash, the same value
						// that is sent as the ETag.
						String f = StoragePaths.thumbDir + "/" + DeviceUtils.computeFileHash(image) + ".jpg";
						File thumb = GalleryHelper.getThumbnail(image, new File(f));
						if (thumb == null) {
							// A null thumbnail becomes an empty path, so opening it throws, and
							// the IOException handler answers 403 because v is still null.
							thumb = new File("");
						}
						r = new Response(this, HTTP_OK, "image/jpeg", new FileInputStream(thumb));
						r.addHeader("Content-Length", "" + thumb.length());
						r.addHeader("ETag", etag);
					}
				} else if (uri.substring(uri.indexOf("/") + 1).equals("get_org")) {
					String path = parms.getProperty("pic");
					if (path != null) {
						// Full URLs that point at this device are cut back to the root-relative
						// path before the root is prepended.
						path = path.replace("http://" + DeviceUtils.getLocalIpAddress() + ":"
								+ port, "");
						Logger.d(logTag, "path: " + path);
						path = StoragePaths.rootDir + path;
						v = new File(path);
						if (!isInside(new File(StoragePaths.rootDir), v)) {
							r = new Response(this, HTTP_FORBIDDEN, MIME_PLAINTEXT, "FORBIDDEN: Path is outside the root directory.");
						} else {
							r = new Response(this, HTTP_OK, "application/octet-stream", new FileInputStream(v));
							r.addHeader("Content-Length", "" + v.length());
							r.addHeader("Content-Disposition", "attachment;filename=" + v.getName());
						}
					}
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				// The answer is 404 only when the target file is known and absent; any other read
				// failure, including one in the thumbnail branch, gives 403.
				r = v != null && !v.exists() ? new Response(this, HTTP_NOTFOUND, MIME_PLAINTEXT, "Error 404, file not found.")
						: new Response(this, HTTP_FORBIDDEN, MIME_PLAINTEXT, "FORBIDDEN: Reading file failed.");
			}
		}

		// Remaining requests map onto the home directory, and anything that resolves outside it is
		// refused.
		if (r == null && !isInside(wwwroot, req)) {
			r = new Response(this, HTTP_FORBIDDEN, MIME_PLAINTEXT, "FORBIDDEN: Path is outside the home directory.");
		}

		if (r == null) {
			// Serves a plain file from the home directory, honouring range requests
			try {
				String mime = null;
				// The extension comes from the canonical path, lower-cased; unknown or missing
				// extensions fall back to octet-stream.
				int dot = req.getCanonicalPath().lastIndexOf('.');
				if (dot >= 0) {
					mime = mimeTypes.get(req.getCanonicalPath().substring(dot + 1).toLowerCase());
				}
				if (mime == null) {
					mime = MIME_DEFAULT_BINARY;
				}

				// The tag changes whenever the path, the modification time or the size changes;
				// for example, a rewrite that alters the length yields a new tag.
				String etag = Integer.toHexString((req.getAbsolutePath() + req.lastModified() + req.length()).hashCode());

				long startFrom = 0;
				long endAt = -1;
				String range = header.getProperty("range");
				if (range != null && range.startsWith("bytes=")) {
					range = range.substring("bytes=".length());
					int minus = range.indexOf('-');
					// minus must come after index 0, so a suffix form such as bytes=-500 parses
					// nothing and leaves startFrom at 0. An empty end part, as in bytes=500-,
					// fails to parse and sets endAt to -1.
					if (minus > 0) {
						try {
							startFrom = Long.parseLong(range.substring(0, minus));
							endAt = Long.parseLong(range.substring(minus + 1));
						} catch (NumberFormatException nfe) {
							endAt = -1;
						}
					}
				}

				long fileLen = req.length();
				// Any range header, even one without the bytes= prefix, takes the 206 path and
				// skips the If-None-Match check.
				if (range != null && startFrom >= 0) {
					if (startFrom >= fileLen) {
						r = new Response(this, HTTP_RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
						r.addHeader("Content-Range", "bytes 0-0/" + fileLen);
						r.addHeader("ETag", etag);
					} else {
						// Open or overlong ends are clamped to the last byte. For a 1000-byte
						// file, bytes=100-199 sends 100 bytes as 100-199/1000, and bytes=500-
						// sends 500 bytes as 500-999/1000.
						if (endAt < 0 || endAt >= fileLen) {
							endAt = fileLen - 1;
						}
						long newLen = endAt - startFrom + 1;
						if (newLen < 0) {
							newLen = 0;
						}
						// The stream opens at the start of the file and is skipped forward, and
						// its available() reports newLen.
						FileInputStream fis = new RangeFileInputStream(this, req, newLen);
						fis.skip(startFrom);
						r = new Response(this, HTTP_PARTIALCONTENT, mime, fis);
						r.addHeader("Content-Length", "" + newLen);
						r.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLen);
						r.addHeader("ETag", etag);
					}
				} else if (etag.equals(header.getProperty("if-none-match"))) {
					r = new Response(this, HTTP_NOTMODIFIED, mime, "");
				} else {
					r = new Response(this, HTTP_OK, mime, new FileInputStream(req));
					r.addHeader("Content-Length", "" + fileLen);
					r.addHeader("ETag", etag);
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				r = !req.exists() ? new Response(this, HTTP_NOTFOUND, MIME_PLAINTEXT, "Error 404, file not found.")
						: new Response(this, HTTP_FORBIDDEN, MIME_PLAINTEXT, "FORBIDDEN: Reading file failed.");
			}
		}

		// Every response advertises range support, error responses included.
		r.addHeader("Accept-Ranges", "bytes");
		return r;
	}

	/**
	 * Compares canonical paths, so ".." segments are resolved first, and the added trailing
	 * separator keeps /sdcard2 from counting as inside /sdcard. A path that fails to canonicalise
	 * counts as outside.
	 */
	private static boolean isInside(File base, File f) {
		try {
			String b = base.getCanonicalPath();
			String p = f.getCanonicalPath();
			return p.equals(b) || p.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Logs the request and serves it from the home directory.
	 */
	public final Response handleRequest(String uri, String method, Properties header, Properties parms, Properties files) {
		// Logs the method, URI, headers, parameters and upload entries to the static out stream
		// before answering; the files entries are only logged and play no part in the response.
		out.println(method + " '" + uri + "' ");

		Enumeration e = header.propertyNames();
		while (e.hasMoreElements()) {
			String value = (String) e.nextElement();
			out.println("  HDR: '" + value + "' = '" + header.getProperty(value) + "'");
		}
		e = parms.propertyNames();
		while (e.hasMoreElements()) {
			String value = (String) e.nextElement();
			out.println("  PRM: '" + value + "' = '" + parms.getProperty(value) + "'");
		}
		e = files.propertyNames();
		while (e.hasMoreElements()) {
			String value = (String) e.nextElement();
			out.println("  UPLOADED: '" + value + "' = '" + files.getProperty(value) + "'");
		}

		return serveResponse(uri, header, parms, homeDir);
	}

	/**
	 * Stops a server.
	 */
	public final void stop() {
		Log.i(logTag, "stop()");
		try {
			// Closing the socket makes the blocked accept() throw, which ends AcceptLoop; join
			// then waits for that thread to finish.
			serverSocket.close();
			serverThread.join();
		} catch (IOException ioe) {
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Common mime types for dynamic content
	 */
	private static final String MIME_PLAINTEXT = "text/plain", MIME_HTML = "text/html",
			MIME_DEFAULT_BINARY = "application/octet-stream";
}
