/*
 * Posted by TimeoutGuard; when it fires it calls the stored listener, then clears active.
 */
package com.mivinex.plug.device;

/**
 * 超时任务
 */
final class TimeoutTask implements Runnable {
	final TimeoutGuard owner;

	TimeoutTask(TimeoutGuard owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.listener.onTimeout();
		owner.active = false;
	}
}
