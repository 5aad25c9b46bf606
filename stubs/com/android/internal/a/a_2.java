package com.android.internal.a;

import android.os.RemoteException;

/**
 * Stand-in for the phone's hidden telephony interface (a device part that is not rebuilt here).
 */
public interface a_2 {
	/** Ends the current call; true when there was one to end. */
	boolean b() throws RemoteException;

	/** Answers a ringing call. */
	void c() throws RemoteException;

	/** True while off-hook. */
	boolean e() throws RemoteException;

	/** True while ringing. */
	boolean f() throws RemoteException;
}
