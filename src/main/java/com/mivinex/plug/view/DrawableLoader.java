package com.mivinex.plug.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the overlay's button images from the app's assets by file name.
 */
public final class DrawableLoader {
	private static DrawableLoader instance;

	private final Context context;

	private DrawableLoader(Context context) {
		this.context = context;
	}

	public static DrawableLoader getInstance(Context context) {
		if (instance == null) {
			// The first context is kept for the life of the process; later ones are ignored.
			instance = new DrawableLoader(context);
		}
		return instance;
	}

	/**
	 * The asset decoded as a drawable, or null when it cannot be read.
	 */
	public Drawable loadDrawable(String name) {
		try {
			InputStream is = context.getAssets().open(name);
			try {
				// The finally block closes the asset stream even when decoding throws.
				return Drawable.createFromStream(is, name);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
