/*
 * Reads and writes one SharedPreferences entry described by an MMSahrePreferen target, which
 * supplies the file name, the key and a default value. getSpValue picks its typed getter from the
 * runtime type of the default. setSpValue picks its putter from the type of the new value. It
 * writes only when the new value's string form differs from what getSpValue returns, and it
 * commits synchronously.
 */
package com.velrivel.tknown.utiltool;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrivel.tknown.configuration.MMSahrePreferen;

import java.util.Map;
import java.util.Set;

public class SpUtil {

    /**
     * 获取存在 SharedPreferences中的数据
     * @param activity
     * @param target
     */
    public static Object getSpValue(Context activity, MMSahrePreferen target){
        // Each target names its own file, opened in private mode.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(target.getFileName(), Context.MODE_PRIVATE);




        // Stays null when the default is null or matches none of the types below.
        Object itemValue=null;
        // The branch follows the default, not the stored data, so the default must be of the type
        // the key was saved with; otherwise the typed getter throws ClassCastException.
        if (target.getDefaultValue() instanceof Integer) {
            itemValue = sharedPreferences.getInt(target.getFlageName(), (Integer)target.getDefaultValue());
        } else if (target.getDefaultValue() instanceof Boolean) {
            itemValue = sharedPreferences.getBoolean(target.getFlageName(), (Boolean)target.getDefaultValue());
        }else if (target.getDefaultValue() instanceof String) {
            itemValue = sharedPreferences.getString(target.getFlageName(),(String)target.getDefaultValue());
        }else if (target.getDefaultValue() instanceof Float) {
            itemValue = sharedPreferences.getFloat(target.getFlageName(), (Float)target.getDefaultValue());
        }else if (target.getDefaultValue() instanceof Long) {
            itemValue = sharedPreferences.getLong(target.getFlageName(), (Long)target.getDefaultValue());
        }else if (target.getDefaultValue() instanceof Set<?>) {
            itemValue = sharedPreferences.getStringSet(target.getFlageName(),(Set<String> ) target.getDefaultValue());
        }else if (target.getDefaultValue() instanceof Map<?,?>) {
            // A Map default returns every entry in the file, not just this key, and its own
            // contents are ignored.
            itemValue = sharedPreferences.getAll();
        }

        return itemValue;
    }

    /**
     * 保存信息在sp中
     * @param context
     * @param target  保存的信息类型
     * @param targetValue  保存的信息 具体值
     */
    public static void  setSpValue(Context context,MMSahrePreferen target,Object targetValue  ){
        SharedPreferences sharedPreferences = context.getSharedPreferences(target.getFileName(), Context.MODE_PRIVATE);

        // The values are compared as strings. Integer 5 and a stored 5 both read "5", so nothing
        // is written. A null value against an unset key with a null default gives "null" on both
        // sides, so the write is skipped too.
        if(!String.valueOf(targetValue).equals(String.valueOf(getSpValue(context,target)))){
            SharedPreferences.Editor edit = sharedPreferences.edit();//编辑文件
            // For a value of any type outside these six, the editor gets no change, so the commit
            // saves nothing for this key.
            if (targetValue instanceof Integer) {
                edit.putInt(target.getFlageName(), (Integer)targetValue);
            } else if (targetValue instanceof Boolean) {
                edit.putBoolean(target.getFlageName(), (Boolean)targetValue);
            }else if (targetValue instanceof String) {
                edit.putString(target.getFlageName(),(String)targetValue);
            }else if (targetValue instanceof Float) {
                edit.putFloat(target.getFlageName(), (Float)targetValue);
            }else if (targetValue instanceof Long) {
                edit.putLong(target.getFlageName(), (Long)targetValue);
            }else if (targetValue instanceof Set<?>) {
                edit.putStringSet(target.getFlageName(),(Set<String> ) targetValue);
            }
            // Blocks until the file is written; its boolean result is not checked.
            edit.commit();
        }
    }


}
