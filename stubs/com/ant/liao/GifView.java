package com.ant.liao;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the GIF view library that the call overlay uses as its background (no registry
 * serves it). It is a plain ImageView: it shows what it is given, without GIF animation.
 */
public class GifView extends ImageView {
	public GifView(Context context) {
		super(context);
	}
}
