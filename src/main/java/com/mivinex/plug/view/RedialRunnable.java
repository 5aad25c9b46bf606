package com.mivinex.plug.view;

import com.mivinex.plug.device.PhoneStateHandler;

final class RedialRunnable implements Runnable {
	final RedialClickListener listener;

	RedialRunnable(RedialClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The number is read from the view when the runnable runs, not when the click happens.
		PhoneStateHandler.getInstance(CcdIncomingAdmView.appContext).callNumber(
				listener.view.callbackNumber);
	}
}
