package com.mivinex.plug.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

final class VolumeHandler extends Handler {
	final CallVolumeView view;

	VolumeHandler(CallVolumeView view) {
		// Bound to the main looper, so the Timer thread's message hides the panel on the UI
		// thread.
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public final void handleMessage(Message message) {
		// Message 1 comes from the timer task once the panel has been idle long enough.
		if (message.what == 1) {
			view.setVisibility(View.GONE);
		}
	}
}
