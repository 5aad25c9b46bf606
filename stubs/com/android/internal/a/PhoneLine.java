package com.android.internal.a;

import android.os.Binder;

/**
 * Stand-in for one telephony line of the device (not rebuilt here). It holds IDLE, RINGING or
 * OFFHOOK; setState makes it ring, as an incoming call would. Answering takes a ringing line
 * off-hook and ending a call makes it idle. A device that refuses the hidden answer call is
 * modelled by setAnswerRefused(true): c() then throws SecurityException.
 */
public final class PhoneLine extends Binder implements a_2 {
	public static final int IDLE = 0;
	public static final int RINGING = 1;
	public static final int OFFHOOK = 2;

	private volatile int state = IDLE;
	private volatile boolean answerRefused = false;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setAnswerRefused(boolean refused) {
		answerRefused = refused;
	}

	@Override
	public synchronized boolean b() {
		if (state == IDLE) {
			return false;
		}
		state = IDLE;
		return true;
	}

	@Override
	public synchronized void c() {
		if (answerRefused) {
			throw new SecurityException("answering is not permitted on this device");
		}
		if (state == RINGING) {
			state = OFFHOOK;
		}
	}

	@Override
	public boolean e() {
		return state == OFFHOOK;
	}

	@Override
	public boolean f() {
		return state == RINGING;
	}
}
