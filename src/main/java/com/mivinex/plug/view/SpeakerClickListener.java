package com.mivinex.plug.view;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

/**
 * 免提开关
 */
final class SpeakerClickListener implements View.OnClickListener {
	final CcdIncomingAdmView view;

	SpeakerClickListener(CcdIncomingAdmView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// The view's speakerOn flag holds the speakerphone state, and each click flips it.
		AudioManager audioManager = (AudioManager) view.getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		if (!view.speakerOn) {
			audioManager.setSpeakerphoneOn(true);
			view.speakerOn = true;
			// The button image follows the state: the pressed image when on, the normal image when
			// off.
			view.speakerButton.setBackgroundDrawable(DrawableLoader
					.getInstance(CcdIncomingAdmView.appContext).loadDrawable("adm_freeup_bn.png"));

		} else {
			audioManager.setSpeakerphoneOn(false);
			view.speakerOn = false;
			view.speakerButton.setBackgroundDrawable(DrawableLoader
					.getInstance(CcdIncomingAdmView.appContext).loadDrawable("adm_press_no.png"));
		}
	}
}
