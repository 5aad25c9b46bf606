package a.a;

import android.os.IBinder;

import com.android.internal.a.PhoneLine;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone's hidden service registry (a device part that is not rebuilt here).
 * a(name) gives the binder of a telephony service such as "phone" or "phone2": one stand-in
 * PhoneLine per name, made on first use and kept for the life of the process.
 */
public final class b {
	private static final Map<String, PhoneLine> lines = new HashMap<String, PhoneLine>();

	public static synchronized IBinder a(String name) {
		PhoneLine line = lines.get(name);
		if (line == null) {
			line = new PhoneLine();
			lines.put(name, line);
		}
		return line;
	}
}
