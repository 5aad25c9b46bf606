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
		// The view's ended flag serves as the speakerphone-on state, and each click flips it.
		AudioManager audioManager = (AudioManager) view.getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		if (!view.ended) {
			audioManager.setSpeakerphoneOn(true);
			view.ended = true;
			// The button image follows the state: the pressed image when on, the normal image when
			// off.
			view.detailButton.setBackgroundDrawable(DrawableLoader
					.getInstance(CcdIncomingAdmView.appContext).loadDrawable("adm_freeup_bn.png"));

		} else {
			audioManager.setSpeakerphoneOn(false);
			view.ended = false;
			view.detailButton.setBackgroundDrawable(DrawableLoader
					.getInstance(CcdIncomingAdmView.appContext).loadDrawable("adm_press_no.png"));
		}
	}
}
