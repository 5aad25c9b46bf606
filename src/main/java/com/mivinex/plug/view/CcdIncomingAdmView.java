package com.mivinex.plug.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.RelativeLayout;

/**
 * 来电浮窗的根视图：持有来电信息，分发按钮事件，并随通话状态切换按钮。
 */
public final class CcdIncomingAdmView extends RelativeLayout {
	/**
	 * The application context that the listeners hand to the library's singletons.
	 */
	static Context appContext;

	/**
	 * The call timer (id 7) of the overlay attached last.
	 */
	private static Chronometer chronometer;

	TelephonyManager telephonyManager;
	/** The ad link (opturl) that "visit more" opens. */
	public String linkUrl;
	/** The call-back number (backphone) that "call back" dials. */
	public String callbackNumber;
	/** The picture's pid, reported when the link is visited. */
	public long recordId;
	boolean finishing = false;
	/** Whether the speakerphone is on. */
	boolean speakerOn = false;
	/** The speaker button (id 14). */
	View speakerButton;

	private final IncomingMessageHandler messageHandler = new IncomingMessageHandler(this);
	private PhoneStateListener callStateListener;

	public CcdIncomingAdmView(Context context) {
		super(context);
		// Kept as the application context, so this static field holds no overlay or service
		// context.
		appContext = context.getApplicationContext();
	}

	/** Starts the call timer from zero. */
	static void startTimer() {
		// Static so callers without a view reference can start it; it does nothing until an
		// overlay has attached.
		if (chronometer != null) {
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
		}
	}

	/**
	 * Stops this view's own timer by id, not the static one, which may belong to a newer overlay.
	 */
	void stopTimer() {
		((Chronometer) findViewById(7)).stop();
	}

	/** Hides the answer/refuse bar. */
	void hideActions() {
		findViewById(9).setVisibility(View.GONE);
	}

	/** Shows the in-call row. */
	void showButtons() {
		findViewById(12).setVisibility(View.VISIBLE);
	}

	void stopSpeaker() {
		if (speakerOn) {
			((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
			speakerOn = false;
		}
	}

	/**
	 * Unless the overlay is finishing, swaps the call buttons for the after-call ones: "visit
	 * more" when there is a link, "call back" when there is a number, and "exit" always.
	 */
	public void refreshIfActive() {
		// Set on detach, so a refresh arriving after the overlay is removed changes nothing.
		if (finishing) {
			return;
		}
		findViewById(9).setVisibility(View.GONE);
		findViewById(12).setVisibility(View.GONE);
		findViewById(17).setVisibility(TextUtils.isEmpty(linkUrl) ? View.GONE : View.VISIBLE);
		findViewById(18).setVisibility(TextUtils.isEmpty(callbackNumber) ? View.GONE : View.VISIBLE);
		findViewById(22).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		chronometer = (Chronometer) findViewById(7);
		speakerButton = findViewById(14);
		findViewById(2).setOnClickListener(new IncomingAdmClickListener(this));
		findViewById(10).setOnClickListener(new AnswerClickListener(this));
		findViewById(11).setOnClickListener(new RefuseClickListener(this));
		findViewById(13).setOnClickListener(new KeyboardClickListener(this));
		findViewById(14).setOnClickListener(new SpeakerClickListener(this));
		findViewById(15).setOnClickListener(new EndCallClickListener(this));
		findViewById(17).setOnClickListener(new VisitMoreClickListener(this));
		findViewById(18).setOnClickListener(new RedialClickListener(this));
		findViewById(22).setOnClickListener(new ExitClickListener(this));

		telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		callStateListener = new CallStateListener(this);
		// Registering delivers the current call state at once, then every change until LISTEN_NONE
		// in onDetachedFromWindow.
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	protected void onDetachedFromWindow() {
		finishing = true;
		// Must be the same listener object registered on attach, or it stays registered.
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		// A ring muted for answering is unmuted once the overlay is gone.
		messageHandler.post(new PendingCheckRunnable(this));
		super.onDetachedFromWindow();
	}

	/**
	 * The volume keys change the in-call volume through the volume panel (id 19).
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		// Both key-down and key-up are consumed, so the system volume handling never sees them. A
		// held key sends repeated downs, and each one moves one step.
		if (code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				((CallVolumeView) findViewById(19)).adjustVolume(code == KeyEvent.KEYCODE_VOLUME_UP);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
