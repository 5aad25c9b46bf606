/*
 * Cancel button of the no-network dialog. It only dismisses the dialog, so the server stays
 * stopped.
 */
package com.priderio.aircable;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final AirCable cable;

	CancelClickListener(AirCable cable) {
		this.cable = cable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
