/*
 * Static helpers built on Android context services. They check whether an active network exists
 * and is available, name its type, open SharedPreferences and their editors (private mode unless a
 * mode is given), and check whether external storage is mounted.
 */
package com.velrivel.tnframework.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;

public class AndroidUtil {

	/**
	 * 检查网络状态
	 */
	public static boolean isOpenNetwork(Context context) {
		boolean result = false;
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the result stays false; otherwise the network's own availability
		// flag decides.
		if (connManager.getActiveNetworkInfo() != null) {
			System.out.println("网络正常");
			result = connManager.getActiveNetworkInfo().isAvailable();
		}
		return result;
	}

	/**
	 * 返回当前网络类型
	 */
	public static String typeOfNetwork(Context context) throws Exception {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and this line then throws,
		// so callers must handle the declared exception.
		return connManager.getActiveNetworkInfo().getTypeName();
	}

	/**
	 * 保存编辑器
	 */
	public static SharedPreferences.Editor savePreference(Context context, String name, int mode) {
		SharedPreferences share = context.getSharedPreferences(name, mode);
		// The returned editor changes nothing on disk until the caller commits or applies it.
		return share.edit();
	}
	
	public static SharedPreferences.Editor savePreference(Context context, String name) {
		return savePreference(context, name, Context.MODE_PRIVATE);
	}

	/**
	 * 获取参数
	 */
	public static SharedPreferences getPreference(Context context, String name, int mode) {
		return context.getSharedPreferences(name, mode);
	}
	
	public static SharedPreferences getPreference(Context context, String name) {
		return getPreference(context, name, Context.MODE_PRIVATE);
	}

	/**
	 * 判断SDcard的是否存在
	 */
	public static boolean hasSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

}
