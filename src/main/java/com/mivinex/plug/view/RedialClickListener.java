package com.mivinex.plug.view;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.mivinex.plug.sercice.PhoneStateService;

final class RedialClickListener implements View.OnClickListener {
	final CcdIncomingAdmView view;

	RedialClickListener(CcdIncomingAdmView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.stopSpeaker();
		view.stopTimer();

		PhoneStateService.removeFloatView();

		// The Handler is bound to the looper of the clicking thread. The redial runs 1.5 s after
		// the overlay closes.
		Toast.makeText(CcdIncomingAdmView.appContext, "正在回拨，请稍侯...", Toast.LENGTH_LONG).show();
		// 延迟回拨
		new Handler()
				.postDelayed(new RedialRunnable(this),
						1500);
	}
}
