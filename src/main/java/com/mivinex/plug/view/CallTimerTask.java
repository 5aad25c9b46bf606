package com.mivinex.plug.view;

import android.os.Message;

import java.util.TimerTask;

/**
 * 音量视图计时任务：每秒累加一次计数，计数到 2 时向音量视图发送消息。
 */
final class CallTimerTask extends TimerTask {
	/**
	 * Owning volume view; its handler receives the message sent once the count reaches 2.
	 */
	final CallVolumeView view;

	CallTimerTask(CallVolumeView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		// Resume at 2 so the message goes out after one more second; otherwise restart. From 0 it
		// fires about 3 s in.
		if (CallVolumeView.idleSeconds != 2)
			CallVolumeView.idleSeconds = 0;
		while (CallVolumeView.idleSeconds < 3) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt only logs, and counting goes on.
				e.printStackTrace();
			}
			if (CallVolumeView.idleSeconds == 2) {
				Message message = new Message();
				message.what = 1;
				view.handler.sendMessage(message);
			}
			// Reaching 3 ends the loop, so each run sends at most one message.
			CallVolumeView.idleSeconds++;
		}
	}
}
