package com.mivinex.plug.view;

import android.view.View;

import com.mivinex.plug.device.PhoneStateHandler;
import com.mivinex.plug.event.EventDispatcher;
import com.mivinex.plug.sercice.PhoneStateService;

/**
 * Visit-more button, id 17, visible only when linkUrl is non-empty.
 */
final class VisitMoreClickListener implements View.OnClickListener {
	final CcdIncomingAdmView view;

	VisitMoreClickListener(CcdIncomingAdmView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// Stopped before the overlay goes, as the exit button does, so neither outlives it.
		view.stopSpeaker();
		view.stopTimer();

		// Only a positive record id is reported; zero or negative skips the event.
		if (view.recordId > 0) {
			EventDispatcher.reportEvent(CcdIncomingAdmView.appContext,
					String.valueOf(view.recordId), 4, 4);
		}

		PhoneStateService.removeFloatView();
		
		// The link is read after the overlay is removed and then passed on to open.
		PhoneStateHandler.getInstance(CcdIncomingAdmView.appContext).openUrl(view.linkUrl);
	}
}
