package com.velrivel.tknown.utiltool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regular expression checks for user input (phone numbers, passwords, e-mail, ID cards, codes).
 */
public class MRegex {

    /**
     * True when the whole input matches the regex; a null input never matches.
     */
    public static boolean validation(String regex, CharSequence input) {
        return input != null && Pattern.compile(regex).matcher(input).matches();
    }

    /**
     * The first part of the input that matches the regex, or "" when none does.
     */
    public static String getValidationString(String regex, CharSequence input) {
        if (input == null) return "";
        Matcher m = Pattern.compile(regex).matcher(input);
        return m.find() ? m.group() : "";
    }
}
