package com.mivinex.plug.view;

import android.view.View;

final class IncomingAdmClickListener implements View.OnClickListener {
	final CcdIncomingAdmView view;

	IncomingAdmClickListener(CcdIncomingAdmView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// Any click on the ad area asks the view to refresh.
		view.refreshIfActive();
	}
}
