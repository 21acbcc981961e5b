/*
 * Refuses any insert that contains a character from the CJK ideograph ranges in its pattern. When
 * that happens, an optional callback receives a fixed error message. All other input and every
 * deletion pass unchanged.
 */
package com.velrivel.tknown.utiltool;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MPswInputFilter implements InputFilter {
    public interface Callback {
          /**
           * Receives the message shown when an insert is refused.
           */
          void onInputFile(String errorMsg);
     }

    /**
     * Finds any character in these CJK ranges, also inside a pasted chunk that mixes in other
     * characters.
     */
    Pattern p = Pattern.compile("[\\u4E00-\\u9FA5\\uF900-\\uFA2D]");
    private Callback linstener;

    public MPswInputFilter() {
     }

    public MPswInputFilter(Callback linstener) {
        this.linstener = linstener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A deletion has an empty source and is never filtered.
        if ("".equals(source.toString())) {
            return null;
        }

        Matcher m = p.matcher(source);
        // find() looks for a single match, so one ideograph anywhere in a pasted chunk drops the
        // whole chunk.
        if (m.find()) {
            if (linstener != null) {
                linstener.onInputFile("不能输入中文");
            }
            // Returning the replaced slice of dest keeps the text as it was.
            return dest.subSequence(dstart, dend);
        }
        // Returning null keeps the source as typed.
        return null;
    }

}
