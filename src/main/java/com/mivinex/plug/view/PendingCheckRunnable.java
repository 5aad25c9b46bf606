package com.mivinex.plug.view;

import com.mivinex.plug.prefs.AppSettings;
import com.mivinex.plug.device.PhoneStateHandler;

final class PendingCheckRunnable implements Runnable {
	final CcdIncomingAdmView view;

	PendingCheckRunnable(CcdIncomingAdmView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		// The flag is cleared after unmuting, so a second run does nothing.
		if (AppSettings.getInstance(CcdIncomingAdmView.appContext).isRingingMute()) {
			PhoneStateHandler.getInstance(CcdIncomingAdmView.appContext).unmute();
			AppSettings.getInstance(CcdIncomingAdmView.appContext).setRingingMute(false);
		}
	}
}
