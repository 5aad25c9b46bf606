/*
 * Settings button of the no-network dialog. It asks DeviceUtils to open the Wi-Fi settings,
 * passing the AirCable activity.
 */
package com.priderio.aircable;

import android.content.DialogInterface;
import com.priderio.sysutil.DeviceUtils;

final class SettingsClickListener implements
		DialogInterface.OnClickListener {
	final AirCable cable;

	SettingsClickListener(AirCable cable) {
		this.cable = cable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DeviceUtils.openWifiSettings(cable);
	}
}
