package com.priderio.aircable;

final class SwitchStateUpdater implements Runnable {
	final AirCable cable;
	private final boolean selected;

	SwitchStateUpdater(AirCable a, boolean status) {
		cable = a;
		selected = status;
	}

	@Override
	public final void run() {
		cable.switchButton.setSelected(selected);
	}
}
