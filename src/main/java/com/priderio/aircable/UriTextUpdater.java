/*
 * Posted to the address view so that its text is replaced on the UI thread.
 */
package com.priderio.aircable;

final class UriTextUpdater implements Runnable {
	final AirCable cable;
	private final String text;

	UriTextUpdater(AirCable cable, String text) {
		this.cable = cable;
		this.text = text;
	}

	@Override
	public final void run() {
		cable.uriText.setText(text);
	}
}
