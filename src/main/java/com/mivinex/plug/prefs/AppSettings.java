package com.mivinex.plug.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The call-show library's settings, kept in the app's SharedPreferences.
 */
public final class AppSettings {
	private static AppSettings instance;

	private final SharedPreferences prefs;

	private AppSettings(Context context) {
		prefs = context.getSharedPreferences("plug_settings", Context.MODE_PRIVATE);
	}

	public static AppSettings getInstance(Context context) {
		// Created once; later contexts are ignored, since every call reads the same plug_settings
		// file.
		if (instance == null) {
			instance = new AppSettings(context);
		}
		return instance;
	}

	/** Whether the library muted the ring stream and still owes an unmute. */
	public boolean isRingingMute() {
		return prefs.getBoolean("ringing_mute", false);
	}

	public void setRingingMute(boolean mute) {
		// commit writes synchronously, so the flag is on disk before the method returns.
		prefs.edit().putBoolean("ringing_mute", mute).commit();
	}

	/** The saved answer method; -2 until it has been detected. */
	public int getAnswerType() {
		return prefs.getInt("answer_type", -2);
	}

	public void setAnswerType(int type) {
		prefs.edit().putInt("answer_type", type).commit();
	}

	public int getAnswerCount() {
		return prefs.getInt("answer_count", 0);
	}

	public void setAnswerCount(int count) {
		prefs.edit().putInt("answer_count", count).commit();
	}
}
