package com.priderio.aircable;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.android.internal.a.PhoneLine;
import com.android.providers.media.MediaProvider;
import com.mivinex.plug.dao.AdsDao;
import com.mivinex.plug.dao.CallShowDownloadDao;
import com.mivinex.plug.dao.PeopleDao;
import com.mivinex.plug.dao.PlugDatabaseHelper;
import com.mivinex.plug.dao.PositionDao;
import com.mivinex.plug.dao.UserLogDao;
import com.mivinex.plug.device.AreaCodeLookup;
import com.mivinex.plug.device.DeviceTypeDetector;
import com.mivinex.plug.device.PhoneStateHandler;
import com.mivinex.plug.device.TimeoutGuard;
import com.mivinex.plug.model.RecommendClient;
import com.mivinex.plug.prefs.AppSettings;
import com.mivinex.plug.sercice.PhoneStateService;
import com.mivinex.plug.view.DrawableLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shared set-up: one external storage folder for the whole run (StoragePaths fixes its paths when
 * it loads), the media provider stand-in, Wi-Fi, fresh library singletons and idle phone lines.
 */
public final class TestEnv {
	public static final File STORAGE = new File("target/test-storage").getAbsoluteFile();

	public static void setUp(boolean wifi) throws Exception {
		// The media provider lists images under storage at each query, so files left by an earlier
		// test would otherwise appear in its results.
		deleteTree(STORAGE);
		mount(STORAGE, wifi);
		for (Class<?> singleton : new Class<?>[] { PlugDatabaseHelper.class, AdsDao.class, PeopleDao.class,
				PositionDao.class, UserLogDao.class, CallShowDownloadDao.class, RecommendClient.class,
				PhoneStateHandler.class, DeviceTypeDetector.class, AreaCodeLookup.class, TimeoutGuard.class,
				AppSettings.class, DrawableLoader.class }) {
			// Each listed class must declare a static field named instance, or getDeclaredField
			// throws NoSuchFieldException and setUp fails.
			Field f = singleton.getDeclaredField("instance");
			f.setAccessible(true);
			// The database helper is closed before its reference is dropped, so its open database
			// is not left behind when a new helper is made.
			if (f.get(null) instanceof PlugDatabaseHelper) {
				((PlugDatabaseHelper) f.get(null)).close();
			}
			f.set(null, null);
		}
		Field overlay = PhoneStateService.class.getDeclaredField("floatView");
		overlay.setAccessible(true);
		overlay.set(null, null);
		// a.a.b keeps one PhoneLine per name for the whole process, so ringing or refusal set by
		// an earlier test would carry over without this reset.
		for (String name : new String[] { "phone", "phone2" }) {
			line(name).setState(PhoneLine.IDLE);
			line(name).setAnswerRefused(false);
		}
	}

	/**
	 * Mounts external storage at dir with the media provider stand-in over it, and connects Wi-Fi
	 * (or no network at all).
	 */
	public static void mount(File dir, boolean wifi) {
		dir.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setBackgroundDataSetting(true);
		// Passing null as active network info models no connection at all rather than a
		// disconnected Wi-Fi.
		shadowOf(cm).setActiveNetworkInfo(wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	public static PhoneLine line(String name) {
		// a.a.b.a returns the same PhoneLine for a given name on every call, so state set here is
		// what the code under test sees.
		return (PhoneLine) a.a.b.a(name);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Children are deleted before their folder; listFiles gives null for a plain file or a missing
	 * path, so those need no special case.
	 */
	public static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	/** One HTTP exchange on 127.0.0.1:1234: the raw request out, the whole answer back. */
	public static final class Answer {
		public String statusLine;
		public final Map<String, String> headers = new HashMap<String, String>();
		public byte[] body;

		public String text() throws Exception {
			return new String(body, "UTF-8");
		}
	}

	public static Answer send(byte[] request) throws Exception {
		Socket s = new Socket("127.0.0.1", 1234);
		// A server that stalls makes read throw SocketTimeoutException after 20 seconds.
		s.setSoTimeout(20000);
		OutputStream os = s.getOutputStream();
		os.write(request);
		os.flush();
		InputStream is = s.getInputStream();
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// Reading stops only at end of stream, so the server must close the connection after
		// answering.
		while ((n = is.read(buf)) > 0) {
			all.write(buf, 0, n);
		}
		s.close();
		byte[] raw = all.toByteArray();
		// ISO-8859-1 maps each byte to one char, so indexes in text equal offsets in raw; with a
		// 40-byte head, end is 40 and the body starts at byte 44.
		String text = new String(raw, "ISO-8859-1");
		int end = text.indexOf("\r\n\r\n");
		Answer a = new Answer();
		String[] lines = text.substring(0, end).split("\r\n");
		a.statusLine = lines[0];
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			// Names are lowercased so lookups ignore the sender's case; a repeated header keeps
			// its last value.
			a.headers.put(lines[i].substring(0, colon).toLowerCase(Locale.US), lines[i].substring(colon + 1).trim());
		}
		a.body = new byte[raw.length - end - 4];
		System.arraycopy(raw, end + 4, a.body, 0, a.body.length);
		return a;
	}

	public static Answer get(String path, String... headers) throws Exception {
		// Each extra header is passed as a whole "Name: value" line.
		StringBuilder sb = new StringBuilder("GET ").append(path).append(" HTTP/1.1\r\nHost: 127.0.0.1\r\n");
		for (String h : headers) {
			sb.append(h).append("\r\n");
		}
		return send(sb.append("\r\n").toString().getBytes("UTF-8"));
	}
}
