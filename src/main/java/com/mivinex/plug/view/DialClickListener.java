package com.mivinex.plug.view;

import android.view.View;

import com.mivinex.plug.device.PhoneStateHandler;

final class DialClickListener implements View.OnClickListener {
	final CcdIncomingAdmView view;

	DialClickListener(CcdIncomingAdmView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// Opens the link the handler resolves from this view's telephony manager.
		PhoneStateHandler.getInstance(CcdIncomingAdmView.appContext).openUrl(
				view.telephonyManager);
	}
}
