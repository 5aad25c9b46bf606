/*
 * Starts PhoneStateService for an incoming number that has a people row and a saved 8x8 PNG. It
 * then checks the overlay the service shows, read from its static floatView field. Views are found
 * by numeric id. Both the start and each click drain queued main-thread work through TestEnv.idle,
 * so assertions see the result. Every test begins with the call ringing and the overlay attached.
 */
package com.mivinex.plug.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.internal.a.PhoneLine;
import com.mivinex.plug.dao.PeopleDao;
import com.mivinex.plug.dao.UserLogDao;
import com.mivinex.plug.device.PhoneConstants;
import com.mivinex.plug.prefs.AppSettings;
import com.mivinex.plug.sercice.PhoneStateService;
import com.priderio.aircable.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
	private static final String NUMBER = "13800001234";
	private Application app;
	private ServiceController<PhoneStateService> service;
	private LinearLayout overlay;

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp(true);
		app = RuntimeEnvironment.getApplication();
		File picture = new File(TestEnv.STORAGE, "show.png");
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		FileOutputStream os = new FileOutputStream(picture);
		b.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		// The local path argument points at the PNG written above, which view 2 shows as a
		// BitmapDrawable. Pid 42 is the name later found in the user log, and "10086" is the
		// number the call-back button dials.
		PeopleDao.getInstance(app).insert("10086", 1, 1, "http://x/show.png", "http://ad.example/more", NUMBER,
				picture.getAbsolutePath(), "v", 42, "Hello", 1, 1, "t", "/t");
		// The line rings before the service starts, so the answer button has a ringing line to
		// take off hook.
		TestEnv.line("phone").setState(PhoneLine.RINGING);

		Intent start = new Intent(app, PhoneStateService.class).putExtra(PhoneConstants.extraIncomingNumber, NUMBER);
		service = Robolectric.buildService(PhoneStateService.class, start).create().startCommand(0, 1);
		TestEnv.idle();
		overlay = shown();
	}

	private static LinearLayout shown() {
		return ReflectionHelpers.getStaticField(PhoneStateService.class, "floatView");
	}

	private View view(int id) {
		return overlay.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
		TestEnv.idle();
	}

	@Test
	public void serviceShowsCallerRowAndLocation() {
		assertNotNull(overlay);
		assertTrue(overlay.isAttachedToWindow());
		// View 4 shows the number, view 6 its location (the same text LookupTest expects for a 138
		// number) and view 8 the sign. Row 9 is visible and row 12 hidden until the call is
		// answered.
		assertEquals(NUMBER, ((TextView) view(4)).getText().toString());
		assertEquals("北京", ((TextView) view(6)).getText().toString());
		assertEquals("Hello", ((TextView) view(8)).getText().toString());
		assertTrue(((ImageView) view(2)).getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, view(9).getVisibility());
		assertEquals(View.GONE, view(12).getVisibility());
	}

	@Test
	public void answerButtonAndOffHookShowInCallRow() {
		click(10);
		assertEquals(PhoneLine.OFFHOOK, TestEnv.line("phone").getState());
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Setting the telephony call state to OFFHOOK swaps row 9 for row 12 and sets view 7's
		// mStarted field, read by reflection.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		TestEnv.idle();
		assertEquals(View.GONE, view(9).getVisibility());
		assertEquals(View.VISIBLE, view(12).getVisibility());
		assertTrue((Boolean) ReflectionHelpers.getField(view(7), "mStarted"));
	}

	@Test
	public void speakerToggles() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		click(14);
		assertTrue(audio.isSpeakerphoneOn());
		// Pixel (1, 1) of the background bitmap tells the two speaker states apart.
		int on = ((BitmapDrawable) view(14).getBackground()).getBitmap().getPixel(1, 1);
		click(14);
		assertFalse(audio.isSpeakerphoneOn());
		assertNotEquals(on, ((BitmapDrawable) view(14).getBackground()).getBitmap().getPixel(1, 1));
	}

	@Test
	public void refuseHangsUpAndShowsAfterCallButtons() {
		// Refusing takes the line to IDLE, hides row 9 and shows buttons 17, 18 and 22.
		click(11);
		assertEquals(PhoneLine.IDLE, TestEnv.line("phone").getState());
		assertEquals(View.GONE, view(9).getVisibility());
		assertEquals(View.VISIBLE, view(17).getVisibility());
		assertEquals(View.VISIBLE, view(18).getVisibility());
		assertEquals(View.VISIBLE, view(22).getVisibility());
	}

	@Test
	public void visitMoreRecordsAndOpensLink() {
		click(11);
		click(17);
		assertNull(shown());
		Cursor c = UserLogDao.getInstance(app).queryAll();
		assertTrue(c.moveToFirst());
		// The first column holds the pid as text and the third holds the type, 4 for this button.
		assertEquals("42", c.getString(0));
		assertEquals(4, c.getInt(2));
		c.close();
		Intent view = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://ad.example/more", view.getDataString());
	}

	@Test
	public void callBackDialsAfterDelay() {
		click(11);
		click(18);
		assertNull(shown());
		// The dial is delayed: nothing has started after 1400 ms, and the call intent is there
		// after 1600 ms in all.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent call = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("tel:10086", call.getDataString());
	}

	@Test
	public void exitRemovesOverlayAndUnmutesRing() {
		AppSettings.getInstance(app).setRingingMute(true);
		click(11);
		click(22);
		assertNull(shown());
		assertFalse(overlay.isAttachedToWindow());
		// Exit removes and detaches the overlay, stops the service itself and clears the
		// ringing-mute flag set above.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertFalse(AppSettings.getInstance(app).isRingingMute());
	}

	@Test
	public void volumeKeysShowPanelThenItHides() throws Exception {
		AudioManager audio = (AudioManager) service.get().getSystemService(Context.AUDIO_SERVICE);
		// Starting at volume 3 leaves room for one step up. Volume-up on view 1 raises the
		// voice-call stream by one and shows panel 19, whose bar 21 has the stream's maximum and
		// the new level.
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 0);
		int before = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		View panel = view(19);
		view(1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		assertEquals(View.VISIBLE, panel.getVisibility());
		ProgressBar bar = (ProgressBar) view(21);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), bar.getMax());
		assertEquals(before + 1, bar.getProgress());
		// A real 3.5 s sleep comes before draining the looper, so the panel is expected gone after
		// that much wall-clock time.
		Thread.sleep(3500);
		TestEnv.idle();
		assertEquals(View.GONE, panel.getVisibility());
	}
}
