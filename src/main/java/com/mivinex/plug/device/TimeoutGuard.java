/*
 * Runs a listener's onTimeout 8 seconds after start unless stop comes first, on the Looper of the
 * thread that first called getInstance.
 */
package com.mivinex.plug.device;

import android.os.Handler;

/**
 * 超时监控
 */
public final class TimeoutGuard {
	private static TimeoutGuard instance;
	
	private Handler handler = new Handler();
	private Runnable timeoutTask = new TimeoutTask(this);
	TimeoutListener listener;
	boolean active = false;

	private TimeoutGuard(){

	}

	public static TimeoutGuard getInstance(){
		if(instance == null){
			instance = new TimeoutGuard();
		}
		return instance;
	}

	/** 开始计时 */
	public final void start(TimeoutListener listener){
		this.listener = listener;
		// Each start replaces the listener and posts another run; stop removes every pending run.
		handler.postDelayed(timeoutTask, 8000L);
		active = true;
	}

	/** 终止计时 */
	public final void stop(){
		try {
			handler.removeCallbacks(timeoutTask);
			active = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 是否活动 */
	public final boolean isActive(){
		return active;
	}
}
