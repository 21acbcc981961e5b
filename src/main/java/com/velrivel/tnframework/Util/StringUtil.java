package com.velrivel.tnframework.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串转换工具: each getter returns null when the text is null, empty or does not parse.
 */
public class StringUtil {

	public static Integer getInt(String str) {
		try {
			return str == null ? null : Integer.valueOf(str.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static Float getFloat(String str) {
		try {
			return str == null ? null : Float.valueOf(str.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static Double getDouble(String str) {
		try {
			return str == null ? null : Double.valueOf(str.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static Long getLong(String str) {
		try {
			return str == null ? null : Long.valueOf(str.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * "true" and "1" give true, "false" and "0" give false (case ignored).
	 */
	public static Boolean getBoolean(String str) {
		if (str == null) return null;
		String s = str.trim();
		if ("true".equalsIgnoreCase(s) || "1".equals(s)) return Boolean.TRUE;
		if ("false".equalsIgnoreCase(s) || "0".equals(s)) return Boolean.FALSE;
		return null;
	}

	/**
	 * Parses the text with the SimpleDateFormat pattern, strictly (no rolling of out-of-range fields).
	 */
	public static Date getDate(String str, String format) {
		if (str == null || str.trim().length() == 0) return null;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setLenient(false);
		try {
			return sdf.parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
