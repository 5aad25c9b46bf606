/*
 * Main screen that starts and stops the HTTP server from a toggle image. Starting needs network
 * and a local IP address; the server is then built on a background thread, and the switch state
 * and address text are changed through posted runnables. The server starts once on create and is
 * stopped on destroy. With no network, a dialog offers to open Wi-Fi settings.
 */
package com.priderio.aircable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.priderio.sysutil.DeviceUtils;
import com.priderio.sysutil.FileHelper;
import com.priderio.sysutil.Logger;
import com.priderio.sysutil.StoragePaths;

import java.io.File;

public class AirCable extends Activity implements View.OnClickListener {
	private static final String logTag = AirCable.class.getSimpleName();

	String homeDir = StoragePaths.rootDir;

	private String hostAddress = null;
	/**
	 * Used only to build the address shown to the user; HttpServer binds its own port field, so
	 * the two values must stay equal.
	 */
	private final int port = 1234;
	private boolean running = false;

	private ImageView aboutButton;
	ImageView switchButton;
	TextView uriText;

	/**
	 * StartServerTask assigns this on its own thread, so it stays null until that task has built
	 * the server.
	 */
	HttpServer server = null;

	private void startServer() {
		boolean active = true;
		// When neither check passes, dialog id 0 is shown and nothing starts; when a check passes
		// but no local address is found, only a failure toast appears.
		if (DeviceUtils.isNetworkConnected() || DeviceUtils.hasNoDeviceId(getApplicationContext())) {
			String remote = DeviceUtils.getLocalIpAddress();
			if (remote != null) {
				hostAddress = remote;
			} else {
				active = false;
			}
		} else {
			showDialog(0);
			return;
		}

		if (!active) {
			String fail = getString(R.string.init_failed);
			Toast.makeText(getApplicationContext(), fail, Toast.LENGTH_SHORT).show();
		} else {
			running = true;
			// HttpServer is built off the UI thread because its constructor binds a socket.
			new Thread(new StartServerTask(this)).start();
			setSwitchSelected(running);
			setUriText("http://" + hostAddress + ":" + port);
		}
	}

	private void setUriText(String uri) {
		// Posting to the view queues the change on the UI thread, whichever thread calls this.
		uriText.post(new UriTextUpdater(this, uri));
	}

	private void setSwitchSelected(boolean status) {
		switchButton.post(new SwitchStateUpdater(this, status));
	}

	private void stopServer() {
		// stop() is skipped while the background task has not yet assigned server.
		running = false;
		if (server != null) {
			server.stop();
		}
		setSwitchSelected(running);
		setUriText(getString(R.string.uri_content));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_about:
			startActivity(new Intent(getApplicationContext(), About.class));
			break;
		case R.id.btn_switch:
			if (running) {
				stopServer();
			} else {
				startServer();
			}
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.umeng.a.a_2.c(this);
		com.umeng.b.b.a(this);
		setContentView(R.layout.air_cable);
		if (DeviceUtils.isFirstRun()) {
			Logger.i(logTag, "first run");
			DeviceUtils.createShortcut();
		}

		if (DeviceUtils.hasVersionChanged()) {
			Logger.i(logTag, "has update");
			// After a version change, the web directory is deleted and refilled from the app's
			// assets, so the served pages match the installed version.
			FileHelper.deleteRecursively(new File(StoragePaths.webDir));
			FileHelper.copyAssetsToWeb(FileHelper.listAssetPaths());
		}

		aboutButton = (ImageView) findViewById(R.id.btn_about);
		aboutButton.setOnClickListener(this);

		switchButton = (ImageView) findViewById(R.id.btn_switch);
		switchButton.setOnClickListener(this);

		uriText = (TextView) findViewById(R.id.tv_uri);
		setUriText(getString(R.string.uri_content));

		startServer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.text_warn));
			builder.setMessage(getString(R.string.wifi_unavailable));
			builder.setPositiveButton(getString(R.string.text_setting), new SettingsClickListener(this));
			builder.setNegativeButton(getString(R.string.text_cancel), new CancelClickListener(this));
			dialog = builder.create();
			break;
		default:
			break;
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		stopServer();
		super.onDestroy();
	}

}
