/*
 * Splits a delimited key-value string into parameters. The first method collects them into a
 * case-insensitive map of value lists, wrapped in a SmartParamMap, so a repeated key keeps all of
 * its values. The second method passes each raw pair to a callback instead.
 */
package com.velrivel.tnframework.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 字符串键值对解析工具
 * 
 */
public class ParamStringUtil {

	/**
	 * 
	 * 解析参数字符串
	 * 
	 * @param paramStr
	 *            参数字符串
	 * @param paramDelim
	 *            参数分界符
	 * @param valueDelim
	 *            键值分界符
	 * @return SmartParamMap 所有找到的参数引用
	 */
	public static SmartParamMap parseParamString(String paramStr,
			String paramDelim, String valueDelim) {
		Map<String, List<String>> params = new StringHashMap<List<String>>(true);
		if (paramStr != null) {
			// Both delimiters are regular expressions for String.split, so characters such as '|'
			// or '.' must be escaped.
			String strs[] = paramStr.split(paramDelim);
			for (int i = 0; i < strs.length; i++) {
				String tmp = strs[i];
				// A piece without the value delimiter becomes a key with an empty value; e.g.
				// "a=1&b&a=2" with "&" and "=" gives a->[1, 2] and b->[""].
				if (tmp.indexOf(valueDelim) == -1) {
					if (params.containsKey(tmp.trim())) {
						List<String> pl = params.get(tmp.trim());
						pl.add("");
					} else {
						List<String> pl = new ArrayList<String>();
						pl.add("");
						params.put(tmp.trim(), pl);
					}
				} else {
					// Only the first two split parts are used, so "k=v=w" gives the value "v";
					// "k=" splits to a single part and gives an empty value.
					String[] kv = tmp.split(valueDelim);
					if (params.containsKey(kv[0].trim())) {
						List<String> pl = params.get(kv[0].trim());
						if (kv.length == 1) {
							pl.add("");
						} else {
							pl.add(kv[1].trim());
						}
					} else {
						List<String> pl = new ArrayList<String>();
						if (kv.length == 1) {
							pl.add("");
						} else {
							pl.add(kv[1].trim());
						}
						params.put(kv[0].trim(), pl);
					}
				}
			}
		}
		return SmartParamMap.buildByStringList(params);
	}

	public static void parseParamString(String paramStr,
			String paramDelim, String valueDelim,ParamStringAdapter adp) {
		if (paramStr != null) {
			String strs[] = paramStr.split(paramDelim);
			for (int i = 0; i < strs.length; i++) {
				String tmp = strs[i];
				if (tmp.indexOf(valueDelim) == -1) {
					// Unlike the map version, keys and values are passed on untrimmed.
					adp.paramParsed(tmp, "");
				} else {
					String[] kv = tmp.split(valueDelim);
					adp.paramParsed(kv[0], kv.length > 1?kv[1]:"");
				}
			}
		}
	}

	public interface ParamStringAdapter {
		void paramParsed(String key, String value);
	}
}
