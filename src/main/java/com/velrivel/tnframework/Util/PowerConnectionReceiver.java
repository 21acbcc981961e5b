/*
 * Broadcast receiver whose handler reads the status and plugged integer extras of the received
 * intent, each defaulting to -1 when absent; the nested BatteryLevelReceiver has an empty handler.
 */
package com.velrivel.tnframework.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PowerConnectionReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {  
	    // 获取当前电池充电状态  
	    intent.getIntExtra("status", -1);  
	    // 获取充电类型  
	    intent.getIntExtra("plugged", -1);  
	}  

	public class BatteryLevelReceiver extends BroadcastReceiver {  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	    }  
	}  
}
