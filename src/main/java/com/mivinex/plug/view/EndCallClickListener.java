package com.mivinex.plug.view;

import android.view.View;

import com.mivinex.plug.sercice.PhoneStateService;

final class EndCallClickListener implements View.OnClickListener {
	final CcdIncomingAdmView view;

	EndCallClickListener(CcdIncomingAdmView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// Only closes the overlay; speaker and timer are left as they are.
		PhoneStateService.removeFloatView();
	}
}
