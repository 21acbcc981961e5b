/*
 * Wraps android.util.Log so that messages are written only when debugging is on, each prefixed
 * with a timestamp, and can also be kept in an in-memory report list. Each level method checks
 * debugable first, then records the message through report and logs it. printReport joins the
 * recorded lines into one info entry. The shared list and date format are used inside synchronized
 * static methods.
 */
package com.velrivel.tnframework.Util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class MLog {
	private static final String TAG = MLog.class.getSimpleName();
	/**
	 * Off by default, so nothing is logged or recorded until setDudug(true) is called.
	 */
	private static boolean debugable = false;
	/**
	 * On by default, but it only takes effect once debugging is on, because report is reached only
	 * from the level methods after the debugable check.
	 */
	private static boolean reportable = true;
	private static ArrayList<String> ReportMessageList = new ArrayList<String>();
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat DateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static void setDudug(boolean debug) {
		debugable = debug;
	}

	public static void setReport(boolean report) {
		reportable = report;
	}

	/**
	 * Synchronized because the shared SimpleDateFormat keeps internal state; the result has the
	 * form "yyyy-MM-dd HH:mm:ss--msg".
	 */
	private static synchronized String FormatMessage(String msg) {
		String datetime = DateFormat.format(new Date());
		return datetime + "--" + msg;
	}

	private static synchronized void report(String msg) {
		if (reportable) {
			// The list keeps growing until clearReport is called.
			ReportMessageList.add(FormatMessage(msg));
		}
	}

	public static synchronized void clearReport() {
		ReportMessageList.clear();
	}

	public static void printReport() {
		printReport(TAG);
	}

	public static synchronized void printReport(String Tag) {
		if (debugable) {
			String iMsg = null;
			for (String msg : ReportMessageList) {
				// Each recorded line gets a trailing newline; iMsg stays null only when the list
				// is empty, and that case selects the placeholder text below.
				iMsg = (iMsg == null ? "" : iMsg) + msg + "\n";
			}
			if (iMsg == null) {
				iMsg = "Not Reported Record";
			}
			Log.i(Tag, iMsg);
		}
	}

	/*************************** Log 日志打印*************************************/

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (debugable) {
			report(msg);
			Log.v(tag, FormatMessage(msg));
		}
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (debugable) {
			report(msg);
			Log.d(tag, FormatMessage(msg));
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (debugable) {
			report(msg);
			Log.i(tag, FormatMessage(msg));
		}
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if (debugable) {
			report(msg);
			Log.w(tag, FormatMessage(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (debugable) {
			report(msg);
			Log.e(tag, FormatMessage(msg));
		}
	}
}
