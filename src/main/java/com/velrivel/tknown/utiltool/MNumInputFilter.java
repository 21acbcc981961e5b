/*
 * Limits a numeric text field to digits with at most one decimal point, at most two decimal places
 * and a value no larger than max_value. Each edit is checked by building the text it would produce
 * and parsing that text as a double. A refused edit returns the replaced slice of dest, so the
 * field keeps its old text. An optional listener is told only when the maximum is exceeded.
 */
package com.velrivel.tknown.utiltool;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用来限制最大的位数的类
 */
public class MNumInputFilter implements InputFilter {
    /**
     * Most digits allowed after the point; the edit position dend minus the point's index must not
     * exceed this.
     */
    private static final int PONTINT_LENGTH=2;
    public  interface OnOverMaxViewLintener{
        void overMaxView(int maxValue);
    }
    /**
     * Matches only runs of ASCII digits; matches() needs the whole inserted chunk to fit.
     */
    Pattern p ;


    private int max_value;
    private  OnOverMaxViewLintener overMaxViewLintener;

    public MNumInputFilter() {
        this.max_value = Integer.MAX_VALUE;
        p=Pattern.compile("[0-9]*");
    }

    public MNumInputFilter(int maxValue,OnOverMaxViewLintener linstener) {
        this.max_value = maxValue;
        p = Pattern.compile("[0-9]*");
        overMaxViewLintener=linstener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 删除等特殊字符，直接返回

        String oldtext=dest.toString();

        // An empty source is a deletion; returning null keeps it, so deletions are never checked
        // against the maximum or the decimal limit.
        if("".equals(source.toString())){
            return null;
        }

        Matcher m = p.matcher(source);
        // Once a point exists only digits may be inserted, so a second point is refused; without
        // one, a lone "." is also let through.
        if(oldtext.contains(".")){
            if(!m.matches()){
                return dest.subSequence(dstart, dend);
            }
        }else{
            if(!m.matches()){
                if(!source.toString().equals(".")){
                    return dest.subSequence(dstart, dend);
                }
            }
        }
        if(!source.toString().equals("")) {

            // A point typed into a field that would otherwise be empty becomes "0.", so the parse
            // below sees 0.0.
            if(".".equals(source.toString()) && TextUtils.isEmpty(oldtext.substring(0, dstart) + oldtext.substring(dend))){
                source="0"+source;
            }
            // The value is computed from the text as it would be after source replaces dstart..dend:
            // "12" plus "3" at the start gives 312.0.
            double dold = Double.parseDouble(oldtext.substring(0, dstart) + source.toString() + oldtext.substring(dend));
            // Example with max 100: text "10" with "5" appended parses to 105.0, so the edit is
            // refused and the listener receives 100.
            if (dold > max_value) {
                if(overMaxViewLintener!=null){
                    overMaxViewLintener.overMaxView(max_value);
                }
                return dest.subSequence(dstart, dend);
            }else if(dold==max_value){
                if(source.toString().equals(".")){
                    return dest.subSequence(dstart, dend);
                }
            }
        }
        if(oldtext.contains(".")){
           int index= oldtext.indexOf(".");
            // Example: in "3.14" with the cursor at the end, dend 4 minus index 1 is 3, which is
            // over 2, so the digit is refused; edits before the point pass.
            if(dend- index>PONTINT_LENGTH){
                return dest.subSequence(dstart, dend);
            }
        }


        return source.toString();
    }

}
