/*
 * Dialog subclass that defaults to the app's dialog theme and adds helpers that size its window
 * from the default display's pixel metrics. When this object is used as a key listener, the back
 * key cancels the dialog and other keys go to the normal onKeyDown handling. Both sizing methods
 * return without change when given a null context, and both truncate fractional pixels.
 */
package com.velrivel.tknown.menuview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velrivel.tknown.R;

public class MDialog extends Dialog implements DialogInterface.OnKeyListener{

    @Override
    public boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) {

        // Returning false after cancel leaves the back event unconsumed, so other handling of the
        // key can still run.
        if(keyCode==KeyEvent.KEYCODE_BACK){//监听返回键点击事件==KeyEvent.KEYCODE_BACK
            cancel();//调用dialog的cancel方法关闭对话框
            return false;//返回false
        }else{
            return onKeyDown(keyCode, event);
        }
    }


    public MDialog(Context context) {
        super(context, R.style.dialog);
    }

    public MDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Unlike the other constructors, this one uses the platform's default dialog theme rather than
     * R.style.dialog.
     */
    public MDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public MDialog(Context c,boolean cancelable){
        super(c, R.style.dialog);
        setCancelable(cancelable);
    }

    /**
     * Sets cancelability before the content view, both on the app's dialog theme.
     */
    public MDialog(Context c,View v,boolean cancelable){
        this(c,cancelable);
        setContentView(v);
    }

    /**
     *  设置Dialog大小(正方形，边长为屏幕较短边乘以比例)
     * @param c 上下文
     * @param half 相对屏幕较短边的比例
     */
    public void setLayoutHalf(Context c,float half){
        if (c == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics d = new DisplayMetrics();
        display.getMetrics(d);
        int width = d.widthPixels;
        int height = d.heightPixels;
        // The shorter side keeps the square inside the screen in either orientation. For a
        // 1080x1920 display and half 0.8, the window becomes 864x864.
        int small=Math.min(width,height);
        Window dialogWindow = getWindow();
        int wid  = (int)(small*half);
        int hig  = (int)(small*half);
        dialogWindow.setLayout(wid,hig);
    }

    /**
     *  设置Dialog大小
     * @param context 上下文
     * @param widthproportion 宽度占屏幕宽度的比例
     * @param heightproportion 高度占屏幕高度的比例
     */
    public void setLayout(Context context,float widthproportion,float heightproportion){
        if (context == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics d = new DisplayMetrics();
        display.getMetrics(d);
        int width = (int)(d.widthPixels);
        int height = (int)(d.heightPixels);
        Window dialogWindow = getWindow();
        // Each side scales its own screen dimension: 1080x1920 with 0.9 and 0.5 gives 972x960.
        dialogWindow.setLayout((int)(width*widthproportion),(int)(height*heightproportion));
    }
}
