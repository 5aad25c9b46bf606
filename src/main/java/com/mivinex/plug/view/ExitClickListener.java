package com.mivinex.plug.view;

import android.view.View;

import com.mivinex.plug.sercice.PhoneStateService;

/**
 * Exit button, id 22, shown after the call. Removing the overlay also stops the service.
 */
final class ExitClickListener implements View.OnClickListener {
	final CcdIncomingAdmView view;

	ExitClickListener(CcdIncomingAdmView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// Speaker and timer are stopped before the overlay is removed, so neither outlives it.
		view.stopSpeaker();
		view.stopTimer();
		PhoneStateService.removeFloatView();
	}
}
