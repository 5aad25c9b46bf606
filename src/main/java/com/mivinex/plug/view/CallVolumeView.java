package com.mivinex.plug.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.Timer;

/**
 * 通话音量面板：音量键调节通话音量，并在无操作约三秒后隐藏。
 */
public final class CallVolumeView extends LinearLayout {
	/**
	 * Seconds the panel has been idle, counted by CallTimerTask; a key press sets it back to 0.
	 */
	static int idleSeconds = 0;

	/**
	 * Receives the timer task's message 1, which hides the panel last created.
	 */
	static Handler handler;

	private final AudioManager audioManager;
	/**
	 * One daemon timer thread shared by every panel.
	 */
	private static final Timer timer = new Timer(true);
	private ProgressBar bar;

	public CallVolumeView(Context context) {
		super(context);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		handler = new VolumeHandler(this);
	}

	/**
	 * Takes the bar (id 21) once the children exist; its range is the in-call stream's.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bar = (ProgressBar) findViewById(21);
		// Example: with max 7 and level 4, the bar is about 57% full.
		bar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
	}

	/**
	 * Raises or lowers the in-call volume by one step and shows the panel with the new level. A
	 * timer task hides the panel after about three idle seconds.
	 */
	public void adjustVolume(boolean up) {
		// Flag 0 shows no system volume UI; this panel shows the level instead.
		audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
				up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
		bar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		// Read before showing, so a task is scheduled only on the change from hidden to shown.
		// Presses while the panel is shown only reset the count.
		boolean shown = getVisibility() == View.VISIBLE;
		idleSeconds = 0;
		if (!shown) {
			setVisibility(View.VISIBLE);
			// A running task restarts its count when idleSeconds goes back to 0.
			timer.schedule(new CallTimerTask(this), 0);
		}
	}
}
