/*
 * Runs the call-show flow under Robolectric and prints what it produces instead of asserting on
 * it. ApiServer, installed as the HTTP proxy, first answers the batch-info and recommend queries
 * from JSON files in a folder. The server is then stopped and PhoneStateService is started for an
 * incoming number. After queued main-thread work is drained, the overlay view the service keeps in
 * its static floatView field is walked, and every visible non-empty text is printed.
 */
package com.mivinex.plug;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.callshowapi.ApiServer;
import com.mivinex.plug.batch.BatchInfoQuery;
import com.mivinex.plug.device.PhoneConstants;
import com.mivinex.plug.model.RecommendClient;
import com.mivinex.plug.model.RecommendData;
import com.mivinex.plug.model.RecommendResult;
import com.mivinex.plug.model.TimingDataInfo;
import com.mivinex.plug.sercice.PhoneStateService;
import com.priderio.aircable.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The call-show library's example, under Robolectric as its host: (a) the API stand-in server
 * over -Dapi=DIR (batchinfo.json, usercheck.json) answers the two server queries; (b) the
 * overlay for the incoming number -Dnumber=NUM. Not a test; run it with:
 * mvn -q test -Dtest=PlugExampleLauncher -Dapi=DIR -Dnumber=NUM
 */
@RunWith(RobolectricTestRunner.class)
public class PlugExampleLauncher {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The true flag is the connected case; AirCableTest's no-Wi-Fi test passes false to
		// TestEnv.setUp.
		TestEnv.mount(new File("target/storage").getAbsoluteFile(), true);

		ApiServer server = new ApiServer(new File(System.getProperty("api", "examples/api")).getAbsoluteFile());
		server.setAsProxy();
		// Both queries give null rather than throwing when an answer file is missing or reports
		// failure, so each print guards against null.
		RecommendData data = new BatchInfoQuery().queryBatchInfo(app, 1);
		System.out.println("queryBatchInfo: " + data);
		if (data != null) {
			for (TimingDataInfo info : data.getInfoList()) {
				System.out.println("  " + info);
			}
		}
		RecommendResult result = RecommendClient.getInstance(app).fetchRecommend();
		System.out.println("fetchRecommend: " + (result == null ? "null" : "code=" + result.getCode() + " name=" + result.getName()));
		server.stop();

		String number = System.getProperty("number", "13800001234");
		Intent start = new Intent(app, PhoneStateService.class).putExtra(PhoneConstants.extraIncomingNumber, number);
		Robolectric.buildService(PhoneStateService.class, start).create().startCommand(0, 1);
		// Lets the service finish the work it posted to the main looper, so floatView is built
		// before it is read.
		TestEnv.idle();
		System.out.println("overlay for " + number + ":");
		printTexts((View) ReflectionHelpers.getStaticField(PhoneStateService.class, "floatView"));
	}

	/**
	 * Depth-first walk that stops at any view not VISIBLE, so texts inside a hidden container are
	 * skipped as well.
	 */
	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  [" + v.getId() + "] " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
