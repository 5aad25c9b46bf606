package com.mivinex.plug.view;

import android.view.View;

import com.mivinex.plug.device.PhoneStateHandler;

final class ContactClickListener implements View.OnClickListener {
	final CcdIncomingAdmView view;

	ContactClickListener(CcdIncomingAdmView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// Same action as the dial button: open the resolved link.
		PhoneStateHandler.getInstance(CcdIncomingAdmView.appContext).openUrl(
				view.telephonyManager);
	}
}
