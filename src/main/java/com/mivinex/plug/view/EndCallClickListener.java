package com.mivinex.plug.view;

import android.view.View;

import com.mivinex.plug.device.PhoneStateHandler;

final class EndCallClickListener implements View.OnClickListener {
	final CcdIncomingAdmView view;

	EndCallClickListener(CcdIncomingAdmView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// Same action as the refuse button: hang up the current call.
		PhoneStateHandler.getInstance(CcdIncomingAdmView.appContext).handleCallState(
				view.telephonyManager);
	}
}
