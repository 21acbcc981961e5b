/*
 * Read-only view over request-style parameters, in which each name maps to one or more string
 * values. It wraps either a map of string arrays or a map of string lists, whichever its factory
 * was given, and getParameters turns either form into an array. Each typed getter takes the first
 * value or all values and converts them through StringUtil, using the date, time and date-time
 * formats declared here.
 */
package com.velrivel.tnframework.Util;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 搜索参数集合
 * getParameter(参数名)返回单个参数，getParameters(参数名)返回参数组
 */

public class SmartParamMap {
	/**
	 * The format used by the date getters; DATE_INPUT_PATTERN is a regular expression for the same
	 * shape and accepts years 1900 to 2099, months 1 to 12 with or without a leading zero, and
	 * two-digit days 01 to 31.
	 */
	public static final String DATE_INPUT_FORMAT = "yyyy-MM-dd";
	public static final String DATE_INPUT_PATTERN = "(19[0-9][0-9]|20[0-9][0-9])-([1-9]|0[1-9]|1[0-2])-(0[1-9]|[1-2][0-9]|3[0-1])";
	/**
	 * These time fields are public and not final; DATETIME_INPUT_FORMAT is built once when the
	 * class loads, giving "yyyy-MM-dd kk:mm:ss", so later changes to TIME_INPUT_FORMAT do not
	 * reach it.
	 */
	public static String TIME_INPUT_FORMAT = "kk:mm:ss";
	public static String TIME_INPUT_PATTERN = "(0[0-9]|1[0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])";
	public static String DATETIME_INPUT_FORMAT = DATE_INPUT_FORMAT + " "
			+ TIME_INPUT_FORMAT;

	private Map<String, String[]> stringMap;
	private Map<String, List<String>> listMap;
	/**
	 * 0 means stringMap is in use and 1 means listMap; only the matching field is set, and the
	 * other stays null.
	 */
	private int type;

	private SmartParamMap(int type) {
		this.type = type;
	}

	public static SmartParamMap buildByStringArray(Map<String, String[]> params) {
		SmartParamMap spm = new SmartParamMap(0);
		spm.stringMap = params;
		return spm;
	}

	/**
	 * Used by ParamStringUtil.parseParamString; the map is stored by reference, so later changes
	 * to it show through.
	 */
	public static SmartParamMap buildByStringList(Map<String, List<String>> params) {
		SmartParamMap spm = new SmartParamMap(1);
		spm.listMap = params;
		return spm;
	}

	public String[] getParameters(String name) {
		String[] strs = null;
		// The array form returns the stored array as is, which is null for a missing name; the
		// list form returns an empty array instead.
		if (type == 0) {
			strs = stringMap.get(name);
		} else if (type == 1) {
			List<String> ss = listMap.get(name);
			strs = ss == null ? new String[0] : ss.toArray(new String[ss.size()]);
		} else {
			strs = new String[0];
		}
		return strs;
	}

	public String getParameter(String name) {
		String[] vals = this.getParameters(name);
		// A missing name or an empty value list gives null here, and that null is what the typed
		// getters pass to StringUtil.
		return vals == null || vals.length == 0 ? null : vals[0];
	}

	public Integer getIntParameter(String name) {
		String strParam = this.getParameter(name);
		return StringUtil.getInt(strParam);
	}

	public Float getFloatParameter(String name) {
		String strParam = this.getParameter(name);
		return StringUtil.getFloat(strParam);
	}

	public Double getDoubleParameter(String name) {
		String strParam = this.getParameter(name);
		return StringUtil.getDouble(strParam);
	}

	public Long getLongParameter(String name) {
		String strParam = this.getParameter(name);
		return StringUtil.getLong(strParam);
	}

	public Boolean getBoolParameter(String name) {
		String strParam = this.getParameter(name);
		return StringUtil.getBoolean(strParam);
	}

	public Date getDateParameter(String name) {
		// Only the first value is parsed; for maps built by ParamStringUtil, a key given without a
		// value yields an empty string here, not null.
		return StringUtil.getDate(this.getParameter(name), DATE_INPUT_FORMAT);
	}

	public Date getDateTimeParameter(String name) {
		String strParam = this.getParameter(name);
		return StringUtil.getDate(strParam, DATETIME_INPUT_FORMAT);
	}

	public Date getTimeParameter(String name) {
		String strParam = this.getParameter(name);
		return StringUtil.getDate(strParam, TIME_INPUT_FORMAT);
	}

	public Integer[] getIntParameters(String name) {
		String[] strParams = this.getParameters(name);
		// A null array from getParameters becomes a zero-length result, so none of the typed array
		// getters returns null.
		Integer[] intParams = new Integer[strParams == null ? 0
				: strParams.length];
		for (int i = 0; i < intParams.length; i++)
			intParams[i] = StringUtil.getInt(strParams[i]);
		return intParams;
	}

	public Float[] getFloatParameters(String name) {
		String[] strParams = this.getParameters(name);
		Float[] intParams = new Float[strParams == null ? 0
				: strParams.length];
		for (int i = 0; i < intParams.length; i++)
			intParams[i] = StringUtil.getFloat(strParams[i]);
		return intParams;
	}

	public Double[] getDoubleParameters(String name) {
		String[] strParams = this.getParameters(name);
		Double[] intParams = new Double[strParams == null ? 0
				: strParams.length];
		for (int i = 0; i < intParams.length; i++)
			intParams[i] = StringUtil.getDouble(strParams[i]);
		return intParams;
	}

	public Long[] getLongParameters(String name) {
		String[] strParams = this.getParameters(name);
		Long[] intParams = new Long[strParams == null ? 0 : strParams.length];
		for (int i = 0; i < intParams.length; i++)
			intParams[i] = StringUtil.getLong(strParams[i]);
		return intParams;
	}

	public Boolean[] getBoolParameters(String name) {
		String[] strParams = this.getParameters(name);
		Boolean[] intParams = new Boolean[strParams == null ? 0
				: strParams.length];
		for (int i = 0; i < intParams.length; i++)
			intParams[i] = StringUtil.getBoolean(strParams[i]);
		return intParams;
	}

	public Date[] getDateParameters(String name) {
		String[] strParams = this.getParameters(name);
		Date[] intParams = new Date[strParams == null ? 0 : strParams.length];
		for (int i = 0; i < intParams.length; i++)
			intParams[i] = StringUtil.getDate(strParams[i], DATE_INPUT_FORMAT);
		return intParams;
	}

	public Date[] getDateTimeParameters(String name) {
		String[] strParams = this.getParameters(name);
		Date[] intParams = new Date[strParams == null ? 0 : strParams.length];
		for (int i = 0; i < intParams.length; i++)
			intParams[i] = StringUtil.getDate(strParams[i], DATETIME_INPUT_FORMAT);
		return intParams;
	}

	public Date[] getTimeParameters(String name) {
		String[] strParams = this.getParameters(name);
		Date[] intParams = new Date[strParams == null ? 0 : strParams.length];
		for (int i = 0; i < intParams.length; i++)
			intParams[i] = StringUtil.getDate(strParams[i], TIME_INPUT_FORMAT);
		return intParams;
	}
}
