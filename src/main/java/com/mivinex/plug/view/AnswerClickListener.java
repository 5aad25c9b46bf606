/*
 * Click handler for the overlay's answer button (id 10); it answers through the PhoneStateHandler
 * singleton built from the overlay's application context.
 */
package com.mivinex.plug.view;

import android.view.View;

import com.mivinex.plug.device.PhoneStateHandler;

final class AnswerClickListener implements View.OnClickListener {
	final CcdIncomingAdmView view;

	AnswerClickListener(CcdIncomingAdmView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// Answers the ringing call.
		PhoneStateHandler.getInstance(CcdIncomingAdmView.appContext).answerCall();
	}
}
