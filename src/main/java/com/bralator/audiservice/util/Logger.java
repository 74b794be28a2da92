/*
 * Writes error and info messages to the Android log under the tag AudiService, or under an
 * activity's class name; the debug methods discard everything.
 */
package com.bralator.audiservice.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;

public class Logger {

	private static String getLogString(String format, Object... args) {
		// Formats only when arguments are given, so a message containing % with no arguments is
		// logged as it is, e.g. e("50%") logs 50%. Callers drop empty results.
		return (args.length != 0) ? String.format(format, args) : format;
	}

	/**
	 * Logga messaggio
	 */
	public static void e(String format, Object... args) {
		String msg = getLogString(format, args);
		if (msg.length() > 0)
			Log.e("AudiService", msg);
	}

	public static void e(Activity activity, String msg) {
		if (activity == null || msg.length() <= 0)
			return;

		// The tag is the activity's simple class name, e.g. MainActivity, instead of AudiService.
		String act = activity.getClass().getSimpleName();
		if (msg.length() > 0)
			Log.e(act, msg);
	}

	/**
	 * Logging di debug disattivato
	 */
	public static void d(String format, Object... args) {
	}

	/**
	 * Logging di debug disattivato
	 */
	public static void d(Activity activity, String msg) {
	}

	/**
	 * Logging di debug disattivato
	 */
	public static void d(Fragment fragment, String msg) {
	}

	/**
	 * Logging di debug disattivato
	 */
	public static void d(ViewGroup viewGroup, String msg) {
	}

	/**
	 * Logga messaggio informativo
	 */
	public static void i(String format, Object... args) {
		String msg = getLogString(format, args);
		if (msg.length() > 0)
			Log.i("AudiService", msg);
	}


}
