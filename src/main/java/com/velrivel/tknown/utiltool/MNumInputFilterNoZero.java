/*
 * Applies the same per-edit numeric check as the plain numeric filter, but also refuses any edit
 * whose resulting value is below a minimum of 1. The default maximum is 99999. Because the text is
 * parsed after each insert, 0 and values such as 0.5 cannot be typed. A point typed into an empty
 * field is also refused, because it becomes "0." and parses to 0. Deletions are not checked, so
 * the field can still be emptied or left below 1.
 */
package com.velrivel.tknown.utiltool;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用来限制最大的位数的类,不能输入小于最小值的数字
 */
public class MNumInputFilterNoZero implements InputFilter {
    private static final int PONTINT_LENGTH=2;
    public  interface OnOverMaxViewLintener{
        void overMaxView(int maxValue);
    }
    Pattern p ;


    private int max_value ;
    /**
     * Both constructors fix this at 1.
     */
    private final int min_value;
    private  OnOverMaxViewLintener overMaxViewLintener;

    public MNumInputFilterNoZero() {
        this.max_value = 99999;
        min_value=1;
        p=Pattern.compile("[0-9]*");
    }

    public MNumInputFilterNoZero(int maxValue,OnOverMaxViewLintener linstener) {
        this.max_value = maxValue;
        min_value=1;
        p = Pattern.compile("[0-9]*");
        overMaxViewLintener=linstener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 删除等特殊字符，直接返回

        String oldtext=dest.toString();

        // Deletions pass unchecked, so neither limit applies to them.
        if("".equals(source.toString())){
            return null;
        }

        Matcher m = p.matcher(source);
        // Once a point exists only digits are accepted; otherwise a lone "." is also allowed.
        if(oldtext.contains(".")){
            if(!m.matches()){
                return dest.subSequence(dstart, dend);
            }
        }else{
            if(!m.matches()){
                if(!".".equals(source.toString())){
                    return dest.subSequence(dstart, dend);
                }
            }
        }
        if(!source.toString().equals("")) {

             // Turns a point into "0." when the rest of the field is empty, so the parse below
             // gets a valid number.
             if ( ".".equals(source.toString())) {
                 if(TextUtils.isEmpty(oldtext.substring(0, dstart) + oldtext.substring(dend))) {
                     source = "0" + source;
                }
            }
            double dold = Double.parseDouble(oldtext.substring(0, dstart) + source.toString() + oldtext.substring(dend));
            // Example with max 99999: appending "9" to "99999" parses to 999999.0, so the edit is
            // refused and the listener gets 99999.
            if (dold > max_value) {
                if(overMaxViewLintener!=null){
                    overMaxViewLintener.overMaxView(max_value);
                }
                return dest.subSequence(dstart, dend);
            }else if(dold ==max_value){
                if(source.toString().equals(".")){
                    return dest.subSequence(dstart, dend);
                }
            }else if(dold<min_value){
                if(overMaxViewLintener!=null){
                    overMaxViewLintener.overMaxView(min_value);
                }
                return dest.subSequence(dstart, dend);
            }

        }
        if(oldtext.contains(".")){
           int index= oldtext.indexOf(".");
            // Two-place limit: in "2.50", an insert at dend 4 with the point at index 1 gives 3,
            // which is over 2, so it is refused.
            if(dend- index>PONTINT_LENGTH){
                return dest.subSequence(dstart, dend);
            }

        }



        return source.toString();
    }

}
