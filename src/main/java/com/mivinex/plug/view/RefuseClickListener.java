package com.mivinex.plug.view;

import android.view.View;

import com.mivinex.plug.device.PhoneStateHandler;

/**
 * Refuse button, id 11. It uses the view's telephony manager, which is set when the overlay
 * attaches.
 */
final class RefuseClickListener implements View.OnClickListener {
	final CcdIncomingAdmView view;

	RefuseClickListener(CcdIncomingAdmView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// Refuses the ringing call: hangs up the current call through this view's telephony manager.
		PhoneStateHandler.getInstance(CcdIncomingAdmView.appContext).handleCallState(
				view.telephonyManager);
	}
}
