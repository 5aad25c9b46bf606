package com.mivinex.plug.view;

import android.os.Handler;
import android.os.Message;

final class IncomingMessageHandler extends Handler {
	final CcdIncomingAdmView view;

	IncomingMessageHandler(CcdIncomingAdmView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message message) {
		// Once the view is finishing, messages are dropped without handling.
		if (!view.finishing) {
			super.handleMessage(message);
		}
	}
}
