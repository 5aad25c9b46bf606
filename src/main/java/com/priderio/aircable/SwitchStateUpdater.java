/*
 * Posted to the switch view so that its selected state, which shows running or stopped, is set on
 * the UI thread.
 */
package com.priderio.aircable;

final class SwitchStateUpdater implements Runnable {
	final AirCable cable;
	private final boolean selected;

	SwitchStateUpdater(AirCable cable, boolean selected) {
		this.cable = cable;
		this.selected = selected;
	}

	@Override
	public final void run() {
		cable.switchButton.setSelected(selected);
	}
}
