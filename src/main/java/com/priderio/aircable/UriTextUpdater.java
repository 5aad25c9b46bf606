package com.priderio.aircable;

final class UriTextUpdater implements Runnable {
	final AirCable cable;
	private final String text;

	UriTextUpdater(AirCable a, String uri) {
		cable = a;
		text = uri;
	}

	@Override
	public final void run() {
		cable.uriText.setText(text);
	}
}
