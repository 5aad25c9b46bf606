package com.priderio.aircable;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * Starts the app as a user does, under Robolectric as its host: external storage mounted at
 * -Dstorage=DIR, Wi-Fi connected, the media provider stand-in over DIR. It prints the main
 * screen, serves for -Dseconds=N (default 60) and then closes the activity. Not a test; run it
 * with: mvn -q test -Dtest=AirCableLauncher -Dstorage=DIR -Dseconds=N
 */
@RunWith(RobolectricTestRunner.class)
public class AirCableLauncher {

	@Test
	public void run() throws Exception {
		File storage = new File(System.getProperty("storage", "target/storage")).getAbsoluteFile();
		// Integer.getInteger gives 60 when the property is unset or not a number.
		int seconds = Integer.getInteger("seconds", 60);
		TestEnv.mount(storage, true);

		ActivityController<AirCable> controller = Robolectric.buildActivity(AirCable.class).setup();
		AirCable screen = controller.get();
		// Waits at most 200 × 25 ms = 5 s for the server field to be set, and goes on even if it
		// never is.
		for (int i = 0; i < 200 && screen.server == null; i++) {
			Thread.sleep(25);
		}
		TestEnv.idle();
		System.out.println("storage: " + storage);
		System.out.println("tv_uri: " + screen.uriText.getText());
		System.out.println("switch: " + (screen.switchButton.isSelected() ? "on" : "off"));
		// Port 1234 matches the address the main screen shows.
		System.out.println("serving on http://127.0.0.1:1234/ for " + seconds + " s");

		for (int i = 0; i < seconds; i++) {
			Thread.sleep(1000);
			// Lets the main thread handle what the server posts, such as the media scan after an upload.
			TestEnv.idle();
		}
		controller.pause().stop().destroy();
		System.out.println("stopped");
	}
}
