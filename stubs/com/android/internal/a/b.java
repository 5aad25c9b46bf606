package com.android.internal.a;

import android.os.IBinder;

/**
 * Stand-in for the hidden telephony interface's binder converter (a device part that is not
 * rebuilt here): turns a service binder from a.a.b into its a_2, or null when it is not one.
 */
public final class b {
	public static a_2 a(IBinder binder) {
		return binder instanceof a_2 ? (a_2) binder : null;
	}
}
