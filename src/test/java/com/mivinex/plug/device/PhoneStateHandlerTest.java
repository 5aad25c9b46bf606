/*
 * Drives PhoneStateHandler against the lines TestEnv.line returns, "phone" and "phone2", setting
 * and reading their PhoneLine state. It checks AppSettings counters, sent broadcasts, started
 * activities and TimeoutGuard timing. phoneState.ini in the files directory selects the line:
 * PhoneType=0 sends handling to "phone2" and PhoneType=1 to "phone".
 */
package com.mivinex.plug.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.internal.a.PhoneLine;
import com.mivinex.plug.prefs.AppSettings;
import com.priderio.aircable.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateHandlerTest {
	private Application app;
	private PhoneStateHandler handler;
	private TelephonyManager tm;

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp(true);
		app = RuntimeEnvironment.getApplication();
		handler = PhoneStateHandler.getInstance(app);
		tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void answerCallAnswersRingingLineAndCounts() {
		// With no ringing line answerCall returns false and leaves the count at 0. Once a line
		// rings, it goes off hook and the count becomes 1.
		assertFalse(handler.answerCall());
		assertEquals(0, AppSettings.getInstance(app).getAnswerCount());
		TestEnv.line("phone").setState(PhoneLine.RINGING);
		assertTrue(handler.answerCall());
		assertEquals(PhoneLine.OFFHOOK, TestEnv.line("phone").getState());
		assertEquals(1, AppSettings.getInstance(app).getAnswerCount());
	}

	/**
	 * Makes the ringing line refuse a direct answer and clears earlier broadcasts, so the list
	 * holds only what this answerCall sent; answerCall still returns true.
	 */
	private List<Intent> broadcastsAfterRefusedAnswer() {
		TestEnv.line("phone").setState(PhoneLine.RINGING);
		TestEnv.line("phone").setAnswerRefused(true);
		shadowOf(app).clearBroadcastIntents();
		assertTrue(handler.answerCall());
		return shadowOf(app).getBroadcastIntents();
	}

	@Test
	public void refusedAnswerFallsBackToDetectedOrSavedType() {
		// With no saved type, the detected type 3 is saved and used: it sends two broadcasts, the
		// first a media-button headset-hook key down.
		ShadowBuild.setBrand("samsung");
		List<Intent> sent = broadcastsAfterRefusedAnswer();
		assertEquals(3, AppSettings.getInstance(app).getAnswerType());
		assertEquals(1, AppSettings.getInstance(app).getAnswerCount());
		assertEquals(2, sent.size());
		KeyEvent down = sent.get(0).getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		assertEquals(Intent.ACTION_MEDIA_BUTTON, sent.get(0).getAction());
		assertEquals(KeyEvent.ACTION_DOWN, down.getAction());
		assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, down.getKeyCode());

		// A saved type 4 overrides detection and sends four broadcasts: a headset plug with state
		// 1 first, a media button next and a plug with state 0 last.
		AppSettings.getInstance(app).setAnswerType(4);
		sent = broadcastsAfterRefusedAnswer();
		assertEquals(4, sent.size());
		assertEquals(Intent.ACTION_HEADSET_PLUG, sent.get(0).getAction());
		assertEquals(1, sent.get(0).getIntExtra("state", -1));
		assertEquals(Intent.ACTION_MEDIA_BUTTON, sent.get(1).getAction());
		assertEquals(0, sent.get(3).getIntExtra("state", -1));
	}

	@Test
	public void handleCallStateUsesSecondSlotWhenPhoneTypeIsZero() throws Exception {
		TestEnv.line("phone").setState(PhoneLine.RINGING);
		TestEnv.line("phone2").setState(PhoneLine.RINGING);
		File ini = new File(app.getFilesDir(), "phoneState.ini");
		Files.write(ini.toPath(), "[phonestate]\nPhoneType=0\n".getBytes("UTF-8"));
		// Both lines ring, and with PhoneType=0 only "phone2" goes to IDLE. Rewriting the ini to 1
		// then acts on "phone" through the same handler, so the file is read on each call.
		handler.handleCallState(tm);
		assertEquals(PhoneLine.IDLE, TestEnv.line("phone2").getState());
		assertEquals(PhoneLine.RINGING, TestEnv.line("phone").getState());

		Files.write(ini.toPath(), "[phonestate]\nPhoneType=1\n".getBytes("UTF-8"));
		handler.handleCallState(tm);
		assertEquals(PhoneLine.IDLE, TestEnv.line("phone").getState());
	}

	@Test
	public void hookPressAnswersRingingLine() {
		TestEnv.line("phone").setState(PhoneLine.RINGING);
		// A key-up of the hook key changes nothing; only the key-down answers the ringing line.
		handler.onMediaButton(KeyEvent.KEYCODE_HEADSETHOOK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK), tm);
		assertEquals(PhoneLine.RINGING, TestEnv.line("phone").getState());
		handler.onMediaButton(KeyEvent.KEYCODE_HEADSETHOOK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK), tm);
		assertEquals(PhoneLine.OFFHOOK, TestEnv.line("phone").getState());
	}

	@Test
	public void hookPressAnswersSecondSlotWhenPhoneTypeIsZero() throws Exception {
		TestEnv.line("phone2").setState(PhoneLine.RINGING);
		Files.write(new File(app.getFilesDir(), "phoneState.ini").toPath(), "[phonestate]\nPhoneType=0\n".getBytes("UTF-8"));
		handler.onMediaButton(KeyEvent.KEYCODE_HEADSETHOOK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK), tm);
		assertEquals(PhoneLine.OFFHOOK, TestEnv.line("phone2").getState());
	}

	@Test
	public void openUrlAndCallNumberStartTheirIntents() {
		// An empty url and a null number start no activity. Otherwise each goes out inside a
		// chooser whose EXTRA_INTENT holds the view or call intent, with the number prefixed by
		// "tel:".
		handler.openUrl("");
		handler.callNumber(null);
		assertNull(shadowOf(app).getNextStartedActivity());
		handler.openUrl("http://ad.example/more");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://ad.example/more", view.getDataString());
		handler.callNumber("10086");
		Intent call = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
	}

	@Test
	public void timeoutGuardFiresAfterEightSecondsUnlessStopped() {
		// A one-element array lets the anonymous listener count its calls.
		final int[] fired = { 0 };
		TimeoutListener listener = new TimeoutListener() {
			@Override
			public void onTimeout() {
				fired[0]++;
			}
		};
		TimeoutGuard guard = TimeoutGuard.getInstance();
		guard.start(listener);
		// At 7999 ms nothing has fired; the next millisecond fires once and clears isActive, so
		// the delay is exactly 8000 ms. A stop before the delay keeps the listener from firing
		// even after 10 s.
		ShadowLooper.idleMainLooper(7999, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(0, fired[0]);
		assertTrue(guard.isActive());
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(1, fired[0]);
		assertFalse(guard.isActive());

		guard.start(listener);
		guard.stop();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1, fired[0]);
	}
}
