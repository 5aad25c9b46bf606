package com.mivinex.plug.view;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
	final CcdIncomingAdmView view;

	CallStateListener(CcdIncomingAdmView view) {
		this.view = view;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			// When the call goes off-hook, show the in-call actions and buttons, then start the
			// timer.
			try {
				view.hideActions();
				view.showButtons();
				CcdIncomingAdmView.startTimer();
			} catch (Exception e) {
				// Errors are logged and swallowed so later state changes still arrive.
				e.printStackTrace();
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			break;
		}
	}
}
