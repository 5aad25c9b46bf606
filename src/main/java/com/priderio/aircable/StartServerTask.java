/*
 * Builds the HttpServer on a background thread, rooted at the activity's homeDir, and stores it in
 * the activity; a bind failure is only printed, and server stays null.
 */
package com.priderio.aircable;

import java.io.File;
import java.io.IOException;

final class StartServerTask implements Runnable {
	final AirCable cable;

	StartServerTask(AirCable cable) {
		this.cable = cable;
	}

	@Override
	public final void run() {
		try {
			cable.server = new HttpServer(new File(cable.homeDir));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
