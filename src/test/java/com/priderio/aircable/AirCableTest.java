/*
 * Starts the AirCable activity under Robolectric and talks to the HTTP server it runs, through
 * TestEnv.get and TestEnv.send. The tests cover the main screen and its on/off switch, the
 * no-Wi-Fi dialog, the about screen, album pages and thumbnails. They also cover original
 * downloads, static files with ETag and Range, multipart upload and malformed requests. Files the
 * server should see are written under TestEnv.STORAGE before start(), and tearDown pauses, stops
 * and destroys the activity after any test that started one.
 */
package com.priderio.aircable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.priderio.sysutil.DeviceUtils;
import com.priderio.sysutil.GalleryHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ConnectException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AirCableTest {
	private ActivityController<AirCable> controller;
	private final File album = new File(TestEnv.STORAGE, "DCIM/Camera");

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp(true);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Writes a solid red JPEG and sets its modified time, which the album page uses to list
	 * entries newest first.
	 */
	static void writeJpeg(File f, int w, int h, long modified) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		FileOutputStream os = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
		f.setLastModified(modified);
	}

	private AirCable start() throws Exception {
		controller = Robolectric.buildActivity(AirCable.class).setup();
		AirCable a = controller.get();
		waitForServer(a);
		return a;
	}

	/**
	 * Polls the server field, which is set off the main thread, for up to 200 × 25 ms = 5 s, then
	 * drains main-thread work. It returns after 5 s even if no server appeared.
	 */
	private static void waitForServer(AirCable a) throws Exception {
		for (int i = 0; i < 200 && a.server == null; i++) {
			Thread.sleep(25);
		}
		TestEnv.idle();
	}

	@Test
	public void mainScreenStartsServerAndSwitchStopsAndStartsIt() throws Exception {
		AirCable a = start();
		// The first broadcast is the install-shortcut intent, and on first start the web assets
		// are copied under aircable/web.
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertTrue(new File(TestEnv.STORAGE, "aircable/web/html/view.html").isFile());
		assertTrue(new File(TestEnv.STORAGE, "aircable/web/css/style.css").isFile());
		assertEquals("http://" + DeviceUtils.getLocalIpAddress() + ":1234", a.uriText.getText().toString());
		assertTrue(a.switchButton.isSelected());
		// substring(9) drops the 9 characters "HTTP/1.1 " to leave the status code and text.
		assertEquals("200 OK", TestEnv.get("/").statusLine.substring(9));

		// Switching off restores R.string.uri_content and closes the listener, so a new connection
		// is refused.
		a.switchButton.performClick();
		TestEnv.idle();
		assertFalse(a.switchButton.isSelected());
		assertEquals(a.getString(R.string.uri_content), a.uriText.getText().toString());
		try {
			TestEnv.get("/");
			throw new AssertionError("server still answers");
		} catch (ConnectException expected) {
		}

		// Clearing the field makes waitForServer wait for the server the next click starts,
		// instead of returning at once on the old reference.
		a.server = null;
		a.switchButton.performClick();
		waitForServer(a);
		assertTrue(a.switchButton.isSelected());
		assertTrue(TestEnv.get("/").text().contains("<h1>Albums</h1>"));
	}

	@Test
	public void secondStartSkipsShortcutAndAssetCopy() throws Exception {
		start();
		controller.pause().stop().destroy();
		// After the second start there is no shortcut broadcast and the deleted stylesheet is not
		// copied again, so first-run work is skipped as a whole rather than per missing file.
		new File(TestEnv.STORAGE, "aircable/web/css/style.css").delete();
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		start();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		assertFalse(new File(TestEnv.STORAGE, "aircable/web/css/style.css").exists());
	}

	@Test
	public void noWifiOffersSettingsAndCancel() throws Exception {
		// false brings the environment up without Wi-Fi, so no server starts and a dialog offers
		// Settings and Cancel. Settings opens the Wi-Fi settings screen, and Cancel dismisses the
		// dialog.
		TestEnv.setUp(false);
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		controller = Robolectric.buildActivity(AirCable.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertNull(controller.get().server);
		assertEquals("Settings", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestEnv.idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aboutScreenShowsVersionAndLinksAndCloses() throws Exception {
		AirCable a = start();
		a.findViewById(R.id.btn_about).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		About about = Robolectric.buildActivity(About.class, next).setup().get();
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		assertEquals("Sina Weibo: weibo.com/aircable", ((TextView) about.findViewById(R.id.sina_weibo)).getText().toString());
		assertEquals("WeChat: aircable", ((TextView) about.findViewById(R.id.weixin)).getText().toString());
		about.findViewById(R.id.btn_about).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void albumListAndAlbumPage() throws Exception {
		writeJpeg(new File(album, "old.jpg"), 40, 30, 1000000000000L);
		writeJpeg(new File(album, "new.jpg"), 40, 30, 1600000000000L);
		// A file under a dot-directory must not make that directory appear in the album list.
		writeJpeg(new File(TestEnv.STORAGE, ".hidden/x.jpg"), 10, 10, 1000000000000L);
		start();
		String index = TestEnv.get("/index.html").text();
		assertTrue(index.contains("<a href=\"view.html?path=/DCIM/Camera\">Camera</a>"));
		assertFalse(index.contains("hidden"));

		String page = TestEnv.get("/view.html?path=%2FDCIM%2FCamera").text();
		assertTrue(page.contains("<span class=\"listspan3\">Camera</span>"));
		// The album page lists the newer photo first, numbers links from href_1 and serves
		// thumbnails under the /thumb prefix of the same path.
		int newer = page.indexOf("<a href=\"/DCIM/Camera/new.jpg\" id=\"href_1\"><img src=\"/thumb/DCIM/Camera/new.jpg\"/></a>");
		int older = page.indexOf("<img src=\"/thumb/DCIM/Camera/old.jpg\"/>");
		assertTrue(newer > 0 && older > newer);
		assertNull(GalleryHelper.findFirstImage(new File(TestEnv.STORAGE, "missing")));
	}

	@Test
	public void thumbnailIsSquareJpegAndCached() throws Exception {
		// The 400×600 source checks that the thumbnail comes out square.
		writeJpeg(new File(album, "a.jpg"), 400, 600, 1000000000000L);
		start();
		TestEnv.Answer r = TestEnv.get("/thumb/DCIM/Camera/a.jpg");
		assertEquals("image/jpeg", r.headers.get("content-type"));
		assertEquals(String.valueOf(r.body.length), r.headers.get("content-length"));
		assertEquals(0xFF, r.body[0] & 0xFF);
		assertEquals(0xD8, r.body[1] & 0xFF);
		Bitmap thumb = BitmapFactory.decodeByteArray(r.body, 0, r.body.length);
		assertEquals(thumb.getWidth(), thumb.getHeight());
		// The thumbnail is cached once under aircable/thumb, and a second request returns the same
		// bytes.
		File[] cached = new File(TestEnv.STORAGE, "aircable/thumb").listFiles();
		assertEquals(1, cached.length);
		assertArrayEquals(r.body, Files.readAllBytes(cached[0].toPath()));
		assertArrayEquals(r.body, TestEnv.get("/thumb/DCIM/Camera/a.jpg").body);
	}

	@Test
	public void originalDownloadAndItsRoot() throws Exception {
		writeJpeg(new File(album, "a.jpg"), 40, 30, 1000000000000L);
		start();
		TestEnv.Answer r = TestEnv.get("/get_org?pic=/DCIM/Camera/a.jpg");
		// The original is sent byte for byte as an attachment named after the file. A path
		// climbing out of storage is refused with 403.
		assertEquals("attachment;filename=a.jpg", r.headers.get("content-disposition"));
		assertArrayEquals(Files.readAllBytes(new File(album, "a.jpg").toPath()), r.body);
		assertTrue(TestEnv.get("/get_org?pic=/../../etc/passwd").statusLine.endsWith("403 Forbidden"));
	}

	@Test
	public void staticFileEtagRangeAndRoot() throws Exception {
		File f = new File(TestEnv.STORAGE, "notes.txt");
		Files.write(f.toPath(), "0123456789".getBytes("UTF-8"));
		start();
		TestEnv.Answer r = TestEnv.get("/notes.txt");
		assertEquals("text/plain", r.headers.get("content-type"));
		assertEquals("0123456789", r.text());
		String etag = r.headers.get("etag");
		assertNotNull(etag);
		// A matching If-None-Match gives 304 with an empty body.
		r = TestEnv.get("/notes.txt", "If-None-Match: " + etag);
		assertTrue(r.statusLine.endsWith("304 Not Modified"));
		assertEquals(0, r.body.length);

		// Range ends are inclusive, so bytes 2-5 is four bytes, "2345". An open end runs to the
		// last byte, and an end past it is clamped, so 7-99 becomes 7-9 of 10 with length 3.
		r = TestEnv.get("/notes.txt", "Range: bytes=2-5");
		assertTrue(r.statusLine.endsWith("206 Partial Content"));
		assertEquals("bytes 2-5/10", r.headers.get("content-range"));
		assertEquals("2345", r.text());
		assertEquals("789", TestEnv.get("/notes.txt", "Range: bytes=7-").text());
		r = TestEnv.get("/notes.txt", "Range: bytes=7-99");
		assertEquals("bytes 7-9/10", r.headers.get("content-range"));
		assertEquals("3", r.headers.get("content-length"));

		// A start equal to the size, 10 for this 10-byte file, gives 416 with content-range bytes
		// 0-0/10.
		r = TestEnv.get("/notes.txt", "Range: bytes=10-");
		assertTrue(r.statusLine.endsWith("416 Requested Range Not Satisfiable"));
		assertEquals("bytes 0-0/10", r.headers.get("content-range"));

		assertTrue(TestEnv.get("/../notes.txt").statusLine.endsWith("403 Forbidden"));
		// Percent-encoded dots are refused like plain ones, so the path is checked after decoding.
		assertTrue(TestEnv.get("/%2e%2e/%2e%2e/etc/passwd").statusLine.endsWith("403 Forbidden"));
	}

	/**
	 * Builds a multipart body with a plain field ahead of the file part, then prefixes the request
	 * head. head.length() serves as its byte count because the head is ASCII.
	 */
	private static TestEnv.Answer upload(String fileName, String content) throws Exception {
		String body = "--XyZ\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nhello\r\n"
				+ "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n" + content + "\r\n--XyZ--\r\n";
		byte[] b = body.getBytes("UTF-8");
		String head = "POST / HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Type: multipart/form-data; boundary=XyZ\r\n"
				+ "Content-Length: " + b.length + "\r\n\r\n";
		byte[] all = new byte[head.length() + b.length];
		System.arraycopy(head.getBytes("UTF-8"), 0, all, 0, head.length());
		System.arraycopy(b, 0, all, head.length(), b.length);
		return TestEnv.send(all);
	}

	@Test
	public void uploadSavesFilesAndRenamesOnClash() throws Exception {
		start();
		// The content itself holds CRLF and is saved verbatim, so only the boundary line ends a
		// part.
		assertTrue(upload("photo.jpg", "first\r\nline").statusLine.endsWith("200 OK"));
		File dir = new File(TestEnv.STORAGE, "aircable/upload");
		assertEquals("first\r\nline", new String(Files.readAllBytes(new File(dir, "photo.jpg").toPath()), "UTF-8"));

		// A second upload of the same name keeps the first file and saves the new content as
		// photo_ followed by digits and .jpg.
		upload("photo.jpg", "second");
		String[] names = dir.list();
		assertEquals(2, names.length);
		for (String n : names) {
			if (!n.equals("photo.jpg")) {
				assertTrue(n, n.matches("photo_\\d+\\.jpg"));
				assertEquals("second", new String(Files.readAllBytes(new File(dir, n).toPath()), "UTF-8"));
			}
		}
	}

	@Test
	public void unparsableRequestGets400() throws Exception {
		start();
		// A request line without method, path and version gets 400 as text/plain, and so does an
		// invalid escape such as %zz.
		TestEnv.Answer r = TestEnv.send("NONSENSE\r\n\r\n".getBytes("UTF-8"));
		assertTrue(r.statusLine.endsWith("400 Bad Request"));
		assertEquals("text/plain", r.headers.get("content-type"));
		assertTrue(TestEnv.get("/a%zz").statusLine.endsWith("400 Bad Request"));
	}
}
