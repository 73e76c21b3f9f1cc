/*
 * Sends debug logs only when a file named log exists in the app's files directory. That check runs
 * on the first call, and its result is kept for the process.
 */
package com.raldelia.appHider.util;

import android.util.Log;

import com.raldelia.appHider.App;

import java.io.File;

public class LogUtil {

	private static final int LOG_STATE_UNKOWN = -1;
	private static final int LOG_STATE_ON = 1;
	private static final int LOG_STATE_OFF = 2;
	
	private static  int mLogState = LOG_STATE_UNKOWN;

	public static void d(String tag, String msg) {
		if (mLogState == LOG_STATE_UNKOWN) {
			File file = new File(App.getInstance().getFilesDir() + "/log");
			boolean open = file.exists();
			mLogState = open ? LOG_STATE_ON : LOG_STATE_OFF;
		}
		if (mLogState == LOG_STATE_ON) {
			Log.d(tag, msg);
		}
	}
}
