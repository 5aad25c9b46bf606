/*
 * Keeps a static reference to the application object, which its constructor sets; getInstance
 * builds a new one only if none has been constructed yet.
 */
package com.priderio.aircable;

import android.app.Application;
import android.content.Context;

public class AppContext extends Application{
	
	private static AppContext instance = null;
	
	public AppContext() {
		instance = this;
	}
	
	public static Context getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		
		return instance;
	}

}
