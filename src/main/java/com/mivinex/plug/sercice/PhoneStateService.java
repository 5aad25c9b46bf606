/*
 * Runs as a started service that puts a full-screen incoming-call overlay on the window for the
 * number passed in the start intent. showFloatView builds the layout and fills in the number and
 * its location. It then adds the caller's sign, picture, link, call-back number and pid from
 * PeopleDao, and puts the layout on the window through the WindowManager. The static instance and
 * floatView let the overlay's buttons remove or refresh it without holding the service;
 * removeFloatView also stops the service.
 */
package com.mivinex.plug.sercice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.plug.dao.PeopleDao;
import com.mivinex.plug.device.AreaCodeLookup;
import com.mivinex.plug.device.PhoneConstants;
import com.mivinex.plug.view.CallLayoutBuilder;
import com.mivinex.plug.view.CcdIncomingAdmView;

import java.io.File;

/**
 * Shows the incoming-call overlay for the number in extra PhoneConstants.extraIncomingNumber,
 * filled from the caller's people_info row.
 */
public class PhoneStateService extends Service {

	/**
	 * Set on each start. removeFloatView dereferences it, which works because floatView only
	 * becomes non-null after a start has run.
	 */
	private static PhoneStateService instance;
	private static LinearLayout floatView;

	private WindowManager windowManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		instance = this;
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// A null intent or a missing extra leaves any overlay already shown as it is.
		String number = intent == null ? null : intent.getStringExtra(PhoneConstants.extraIncomingNumber);
		if (number != null) {
			showFloatView(number);
		}
		return START_NOT_STICKY;
	}

	private void showFloatView(String number) {
		// A second call replaces the shown overlay instead of stacking another window on top of
		// it.
		if (floatView != null) {
			windowManager.removeView(floatView);
		}
		LinearLayout layout = CallLayoutBuilder.createLayout(this);
		CcdIncomingAdmView view = (CcdIncomingAdmView) layout.findViewById(1);

		((TextView) layout.findViewById(4)).setText(number);
		AreaCodeLookup.getInstance(this);
		((TextView) layout.findViewById(6)).setText(AreaCodeLookup.getLocation(number));

		// A null cursor or an empty result leaves the sign, the picture and the view's link,
		// call-back and pid fields at their defaults.
		Cursor c = PeopleDao.getInstance(this).queryByPhone(number);
		if (c != null) {
			if (c.moveToFirst()) {
				((TextView) layout.findViewById(8)).setText(c.getString(c.getColumnIndex("sign")));
				String imagePath = c.getString(c.getColumnIndex("image_path"));
				if (imagePath != null && new File(imagePath).isFile()) {
					((ImageView) layout.findViewById(2)).setImageDrawable(Drawable.createFromPath(imagePath));
				}
				view.linkUrl = c.getString(c.getColumnIndex("opturl"));
				view.callbackNumber = c.getString(c.getColumnIndex("backphone"));
				view.recordId = c.getLong(c.getColumnIndex("pid"));
			}
			c.close();
		}

		// From API 26 the overlay window must use TYPE_APPLICATION_OVERLAY; older platforms get
		// TYPE_PHONE.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.TRANSLUCENT);
		windowManager.addView(layout, params);
		floatView = layout;
	}

	/**
	 * Takes the overlay off the window and stops the service; nothing happens when none is shown.
	 */
	public static void removeFloatView() {
		if (floatView == null) {
			return;
		}
		// Removing the overlay also stops the service, so the next overlay needs a new start.
		instance.windowManager.removeView(floatView);
		floatView = null;
		instance.stopSelf();
	}

	/**
	 * Swaps the shown overlay to its after-call buttons; nothing happens when none is shown.
	 */
	public static void refreshFloatView() {
		if (floatView != null) {
			((CcdIncomingAdmView) floatView.findViewById(1)).refreshIfActive();
		}
	}
}
