/*
 * Catches uncaught exceptions for the whole process and writes a crash log to external storage,
 * then decides whether the previous default handler still runs. RegisterExceptionHandler must be
 * called first: it stores the context and the prior handler and installs this singleton. On a
 * crash, Customhandler writes device details and the stack trace to a file. It returns true, so
 * that the earlier handler is skipped, only after the file is written and a listener is set and
 * has been called.
 */
package com.velrivel.tnframework.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemCrashHandler implements Thread.UncaughtExceptionHandler {
	public interface ExceptionHandlerListener{
		void OnExceptionHandler(Throwable ex);
	}
	
	private Context context; 
	private String mLogFilePath;
	/**
	 * The handler installed before registration; it gets every crash that Customhandler does not
	 * claim, and it may be null.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/**
	 * Shared instance, created on first use by getInstance under the class lock.
	 */
	private static SystemCrashHandler SystemCrashHandler; 
	
	private ExceptionHandlerListener ExceptionHandlerListener;
	private SystemCrashHandler(){}
	
    public synchronized static SystemCrashHandler getInstance() {  
        if (SystemCrashHandler == null) {  
        	SystemCrashHandler = new SystemCrashHandler();  
        }  
        return SystemCrashHandler;  
    }
    
    public void RegisterExceptionHandler(Context context){  
        this.context = context;  
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
        Thread.setDefaultUncaughtExceptionHandler(this); 
    }
  
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {  
        if (!Customhandler(throwable) && mDefaultHandler != null) {  
            mDefaultHandler.uncaughtException(thread, throwable);  
        }
    }
    
    /**
     * 写入崩溃日志；仅当已通知监听器时返回true，否则交由默认处理器
     */
    @SuppressLint("SimpleDateFormat") 
    private boolean Customhandler(Throwable ex) {
        if (ex == null) {  
            return false;  
        }  
        try {
            PackageManager pm = context .getPackageManager();
            // The package lookup feeds both the file name and the device header; a failure here,
            // like any exception in this block, makes the method return false.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES); 
            String time = new SimpleDateFormat("yyyyMMddHHmmss") .format(new Date());
            String appName = pm.getApplicationLabel(pi.applicationInfo).toString();
            // The name is the app label, an underscore and a yyyyMMddHHmmss timestamp, with a .log
            // suffix.
            String fileName = appName+"_"+time + ".log";
            if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)){
            	@SuppressWarnings("deprecation")
				String path=Environment.getExternalStorageDirectory().toString()+"/"+appName+"/Log/";
                File dir = new File(path);  
                if (!dir.exists()) {   
                    dir.mkdirs();  
                }  
                FileOutputStream fos = new FileOutputStream(path + fileName);             
                try {
                    fos.write(getDeviceInfo(pi).getBytes());
                    fos.write(getCrashInfo(ex).getBytes());
                } finally {
                    fos.close();
                }
                // Set only after a successful write and close, so getLocalFilepath keeps the
                // earlier path, or null, when this crash could not be logged.
                mLogFilePath = path + fileName;
            }else{
            	return false;
            }  
            
            if(this.ExceptionHandlerListener != null)
            { 
            	this.ExceptionHandlerListener.OnExceptionHandler(ex);  
            	return true;
            }
            
        } catch (Exception e) {
        	return false; 
        }
        return false;  
    }  
    
    /**
     * The header is a fixed legend of field meanings, then version details from pi when it is
     * given, then every Build field as a name=value line.
     */
    public String getDeviceInfo(PackageInfo pi){
        StringBuilder bulider = new StringBuilder();
        bulider.append("异常信息记录日志\n\n"); 
        bulider.append("设备参数说明~>\n"); 
        bulider.append("#versionName-[应用程序版本名称]\n"); 
        bulider.append("#versionCode-[应用程序版本号]\n"); 
        bulider.append("#Build.VERSION.SDK-[设备SDK版本号]\n"); 
        bulider.append("#Build.VERSION.RELEASE-[设备Android版本号]\n"); 
        bulider.append("#Build.BOARD-[主板]\n"); 
        bulider.append("#Build.BOOTLOADER-[引导装载程序]\n"); 
        bulider.append("#Build.BRAND-[ANDROID系统定制商]\n"); 
        bulider.append("#Build.CPU_ABI-[CPU指令集]\n"); 
        bulider.append("#Build.DEVICE-[设备参数 ]\n"); 
        bulider.append("#Build.DISPLAY-[显示屏参数]\n"); 
        bulider.append("#Build.FINGERPRINT-[指纹]\n"); 
        bulider.append("#Build.HARDWARE-[硬件名称]\n"); 
        bulider.append("#Build.HOST-[主机]\n"); 
        bulider.append("#Build.ID-[修订版本列表]\n"); 
        bulider.append("#Build.IS_DEBUGGABLE-[是否调试模式]\n"); 
        bulider.append("#Build.MANUFACTURER-[硬件制造商]\n"); 
        bulider.append("#Build.MODEL-[手机型号]\n"); 
        bulider.append("#Build.PRODUCT-[手机制造商]\n"); 
        bulider.append("#Build.TAGS-[描述build的标签]\n"); 
        bulider.append("#Build.TIME-[]\n"); 
        bulider.append("#Build.TYPE-[Builder类型 ]\n"); 
        bulider.append("#Build.USER-[]\n\n\n"); 
        
        bulider.append("===============设备参数值=====================\n"); 
        if(pi != null)
        {
	        String versionName = (pi.versionName == null) ? "null": pi.versionName;
	        String versionCode = pi.versionCode + "";
	        bulider.append("versionName=" + versionName + "\n");
	        bulider.append("versionCode=" + versionCode + "\n");
        }
        bulider.append("VERSION.SDK=" + Build.VERSION.SDK_INT + "\n");
        bulider.append("VERSION.RELEASE=" + Build.VERSION.RELEASE + "\n");              
        Field[] fields = Build.class.getDeclaredFields(); 
        for (Field field : fields) { 
            try { 
                field.setAccessible(true);
                // field.get(null) reads static values; a field that fails, for example one whose
                // value is null, is skipped, and an error is logged when pi is known.
                bulider.append(field.getName() + "=" + field.get(null).toString() + "\n"); 
            } catch (Exception e) { 
            	if(pi != null) {
            		MLog.e(pi.packageName,"Get Build Message Failure"); 
            	}
            } 
        }
        bulider.append("====================================\n\n\n");
        return bulider.toString();
    }
    
    public String getCrashInfo(Throwable ex){
        StringBuffer sb = new StringBuffer();
        sb.append("===============错误信息=====================\n");
        Writer writer = new StringWriter(); 
        PrintWriter printWriter = new PrintWriter(writer); 
        ex.printStackTrace(printWriter); 
        Throwable cause = ex.getCause(); 
        // Each cause is printed again on its own after the full trace, so a cause's frames can
        // appear twice: once under its parent's "Caused by" section and once here.
        while (cause != null) { 
            cause.printStackTrace(printWriter); 
            cause = cause.getCause(); 
        } 
        printWriter.close(); 
        String result = writer.toString(); 
        sb.append(result);
        return sb.toString();
    }
    
    public String getLocalFilepath(){
    	return mLogFilePath;
    }
    
    public void setOnExceptionHandlerListener(ExceptionHandlerListener ls){
    	// A null argument is ignored, so once a listener is set it cannot be cleared through this
    	// method.
    	if(ls != null)
    	{
    		this.ExceptionHandlerListener = ls;
    	}
    }
}
