/*
 * Static helpers for the screens: they convert between px, dp and sp using the display density,
 * and turn a point into distance text measured from the stored location. They also fill and show
 * or hide the placeholder shown for empty content, trim prices, and join and colour product
 * variant text. Other helpers draw a store rank number into a drawable and check which packages
 * are installed. No state is kept apart from one fixed package name, and the empty-view overloads
 * all funnel into the six-argument initEmptyView.
 */
package com.velrivel.tknown.utiltool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CalculateUtil {
    /**
     * Package name that isInstalledZFB looks up.
     */
    public static final String zfbPackageName="com.eg.android.AlipayGphone";


    /**
     * Divides by density and adds 0.5 before the int cast to round to nearest: 45 px at density
     * 2.0 gives 22.5 + 0.5 = 23.
     */
    public static int px2dip(Context context,float pxValue){
        final float scale=context.getResources().getDisplayMetrics().density;
        return (int) (pxValue/scale+0.5f);
    }


    /**
     * Multiplies by density and rounds the same way: 10 dp at density 1.5 gives 15 + 0.5 = 15.5,
     * cast to 15.
     */
    public static int dip2px(Context context,float dipValue){
        final float scale=context.getResources().getDisplayMetrics().density;
        return (int)(dipValue*scale+0.5f);
    }

    /**
     * Uses scaledDensity, which includes the user's font size setting, so the result follows that
     * setting.
     */
    public static int sp2px(Context context,float spValue){
        final float fontScale=context.getResources().getDisplayMetrics().scaledDensity;
        return (int)(spValue*fontScale+0.5f);
    }


    /**
     * Measures from the location held by MLoginManager.Oauth; without one it returns a fixed error
     * text in place of a distance, so callers always get display text.
     */
    public static String getDistance(double lat,double lng){
        AMapLocation aMapLocation= MLoginManager.Oauth.getAMapLocation();
        if(aMapLocation==null){
            return "定位错误";
        }else{
            return  MLatLonUtil.getDistance(aMapLocation.getLatitude(),aMapLocation.getLongitude(),lat,lng);
        }

    }



    /**
     * initEmptyView ends by making the view visible, so it is hidden again here: callers get a
     * filled placeholder that stays GONE until they show it.
     */
    public static View getEmptyView(Context context,View emptyView,String info,Object actionInfo,Intent intent,CallBack callBack){
        initEmptyView(context,emptyView,info,actionInfo,intent,callBack);
        emptyView.setVisibility(View.GONE);
        return  emptyView;
    }

    public static View getEmptyView(final Context context,View emptyView,String info){
        return  getEmptyView(context,emptyView,info,null,null,null);
    }

    public static View getEmptyView(final Context context,View emptyView,String info,Object actionInfo,Intent intent){
        return  getEmptyView(context,emptyView,info,actionInfo,intent,null);
    }

    public static void initEmptyView(Context context,View emptyView,String info){
        initEmptyView(context,emptyView,info,null,null,null);

    }

    public static void initEmptyView(Context context,View emptyView,String info,Object actionInfo,Intent intent){
        initEmptyView(context,emptyView,info,actionInfo,intent,null);

    }


    /**
     * Each part is optional. Null info hides the message, and an actionInfo that is neither a
     * String nor a SpannableString leaves the button text as laid out. Without an intent no click
     * listener is set, so a callback passed without an intent never runs. With both, the callback
     * runs right after startActivity on each tap.
     */
    public static void initEmptyView(final Context context, View emptyView, String info, Object actionInfo, final Intent intent, final CallBack callBack){
        TextView textViewInfo= (TextView) emptyView.findViewById(R.id.txt_emptyview);
        Button textViewAction= (Button) emptyView.findViewById(R.id.btn_emptyview_hh);
        if(info==null){
            textViewInfo.setVisibility(View.GONE);
        }else{
            textViewInfo.setText(info);
        }

        if(actionInfo!=null){
            if(actionInfo instanceof String){
                textViewAction.setText((String) actionInfo);
            }else  if(actionInfo instanceof SpannableString){
                textViewAction.setText((SpannableString) actionInfo);

            }
        }

        if(intent!=null){
            textViewAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(intent);
                    if(callBack!=null){
                        callBack.afterAction();
                    }
                }
            });

        }

        emptyView.setVisibility(View.VISIBLE);
    }








    /**
     * Formats to two decimals, then strips trailing zeros and a bare trailing point: 12.50 gives
     * "12.5", and 3.0 goes "3.00", then "3.", then "3". The loop stops at the point, so zeros in
     * the whole part stay, as 10 gives "10".
     */
    public static String editPrice(double price){
        DecimalFormat df = new DecimalFormat("#0.00");//格式化小数，不足的补0
        StringBuilder normPrice = new StringBuilder(df.format(price));
        while (normPrice.charAt(normPrice.length()-1)=='0'){
            normPrice.deleteCharAt(normPrice.length() - 1);
        }
        if(normPrice.charAt(normPrice.length()-1)=='.'){
            normPrice.deleteCharAt(normPrice.length() - 1);
        }
        return normPrice.toString();



    }

    /**
     * Joins the non-empty parts with '/'. ("red","L","X") gives "red/L/X" and (empty,"L","X")
     * gives "L/X". A type whose color and size are both empty is dropped, giving "".
     */
    public static  String encodeGoodsModel(String color,String size,String type){
        String info="";
        info+=TextUtils.isEmpty(color)?"":color;
        info+=TextUtils.isEmpty(size)?"":(TextUtils.isEmpty(color)?size:("/"+size));
        info+=((TextUtils.isEmpty(color)&&TextUtils.isEmpty(size))||TextUtils.isEmpty(type))?"":("/"+type);
        return info;
    }


    /**
     * Colours every '/' with c_prompt_text, such as the separators that encodeGoodsModel inserts;
     * the other characters keep the text colour.
     */
    public static SpannableString getSpanString(Context context,String info){
        SpannableString spannableString=new SpannableString(info);
        for(int i=0;i<spannableString.length();i++){
            if('/'==spannableString.charAt(i)){
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c_prompt_text)),i,i+1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return  spannableString;
    }


    /**
     * Renders the rank number in the v_textview_storerank layout at the given sp size and wraps
     * the rendering in a drawable, so it can go where only images fit.
     */
    public static BitmapDrawable getStoreRank(Context context,int storeRank,int textSizeSP){
        TextView textView= (TextView) View.inflate(context, R.layout.v_textview_storerank, null);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSizeSP);
        textView.setText(String.valueOf(storeRank));
        return  convertBitmapToDrawable(context,convertViewToBitmap(textView));
    }



    /**
     * Measuring with UNSPECIFIED lets the view take its natural size, and layout must follow so
     * the drawing cache is built at that size instead of zero.
     */
    public static Bitmap convertViewToBitmap(View view){
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
    public static BitmapDrawable convertBitmapToDrawable(Context context, Bitmap bitmap){
        return  new BitmapDrawable(context.getResources(),bitmap);
    }

    /**
     * Short toast centred on screen rather than in its default position.
     */
    public static void showToastCenter(Context context,String text){
        Toast toast=Toast.makeText(context,text,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }


    /**
     * Returns true at the first char that isEmojiCharacter rejects. These are control chars other
     * than NUL, tab, LF and CR; the surrogate units 0xD800 to 0xDFFF that encode characters above
     * U+FFFF; and 0xFFFE and 0xFFFF. Empty input returns false.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }

        return false;
    }

    /**
     * 判断字符是否为非Emoji的普通字符
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }


    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, so
     * reaching the next line means the package is present.
     */
    public static boolean isInstalledZFB(Activity activity){
        boolean isZFBInstalled=false;
        try{
            activity.getPackageManager().getApplicationInfo(zfbPackageName,PackageManager.GET_META_DATA);
            isZFBInstalled=true;
        }catch (PackageManager.NameNotFoundException e){

        }
        return isZFBInstalled;
    }








    /**
     * Loads label, package name, version name, version code and icon for every installed package,
     * then keeps only those without FLAG_SYSTEM in their application flags.
     */
    public static void getAppInstalledInfo(Activity activity) {
        ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
        List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            AppInfo appInfo = new AppInfo();
            appInfo.setAppNameInfo(packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString());
            appInfo.setPackageNameInfo(packageInfo.packageName);
            appInfo.setVersionNameInfo(packageInfo.versionName);
            appInfo.setVersionCodeInfo(packageInfo.versionCode);
            appInfo.setAppIconInfo(packageInfo.applicationInfo.loadIcon(activity.getPackageManager()));
            //只保留非系统应用
            if ((packageInfo.applicationInfo.flags & packageInfo.applicationInfo.FLAG_SYSTEM) == 0) {
                appInfos.add(appInfo);
            }
        }
        appInfos.toString();
    }

    /**
     * 描述：非系统应用程序信息的实体类
     */
    public static class AppInfo{
        public String appNameInfo;
        public String packageNameInfo;
        public String versionNameInfo;
        public int versionCodeInfo;
        public Drawable appIconInfo;

        public String getAppNameInfo(){
            return appNameInfo;
        }

        public void setAppNameInfo(String appNameInfo) {
            this.appNameInfo = appNameInfo;
        }

        public String getPackageNameInfo() {
            return packageNameInfo;
        }

        public void setPackageNameInfo(String packageNameInfo) {
            this.packageNameInfo = packageNameInfo;
        }

        public String getVersionNameInfo() {
            return versionNameInfo;
        }

        public void setVersionNameInfo(String versionNameInfo) {
            this.versionNameInfo = versionNameInfo;
        }

        public int getVersionCodeInfo() {
            return versionCodeInfo;
        }

        public void setVersionCodeInfo(int versionCodeInfo) {
            this.versionCodeInfo = versionCodeInfo;
        }

        public Drawable getAppIconInfo() {
            return appIconInfo;
        }

        public void setAppIconInfo(Drawable appIconInfo) {
            this.appIconInfo = appIconInfo;
        }
    }


    /**
     * Hook that initEmptyView runs after the empty-view button has started its activity.
     */
    public interface CallBack{
        void afterAction();
    }

}
