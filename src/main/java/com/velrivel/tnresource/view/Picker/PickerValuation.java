/*
 * Builds the string lists that fill picker columns: zero-padded minutes, hours, months and days, a
 * year range, and half-hour clock times, each call returning a new list.
 */
package com.velrivel.tnresource.view.Picker;

import java.util.ArrayList;
import java.util.Calendar;

public class PickerValuation {
    public static ArrayList<String> getTimeValuation() {
        ArrayList<String> time = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            // Values below 10 get a leading zero, giving "00" through "59".
            time.add(i < 10 ? "0" + i : "" + i);
        }
        return time;
    }

    public static ArrayList<String> getMonthValuation() {
        ArrayList<String> month = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // The shown value is i + 1, so padding tests i < 9: i = 8 gives "09", i = 9 gives
            // "10".
            month.add(i < 9 ? "0" + (i + 1) : "" + (i + 1));
        }
        return month;
    }

    public static ArrayList<String> getHourValuation() {
        ArrayList<String> hour = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hour.add(i < 10 ? "0" + i : "" + i);
        }
        return hour;
    }

    public static ArrayList<String> getYearValuation() {
        ArrayList<String> year = new ArrayList<>();
        int FIRST_YEAR = 1975;
        // The range is inclusive and ends one past the calendar's current year Y, so it runs from
        // 1975 through Y + 1.
        int TODAY_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;
        for (int i = FIRST_YEAR; i <= TODAY_YEAR; i++) {
            year.add("" + i);
        }
        return year;
    }

    public static ArrayList<String> getMonthDayValuation() {
        ArrayList<String> monthDay = new ArrayList<>();
        // Always 31 days ("01" to "31"), whatever the month.
        for (int i = 0; i < 31; i++) {
            monthDay.add(i < 9 ? "0" + (i + 1) : "" + (i + 1));
        }
        return monthDay;
    }

    public static ArrayList<String> getFormatTimeValuation() {
        ArrayList<String> formatTime = new ArrayList<>();
        // Two entries per hour from 6 to 23, 36 in all, from "06:00" to "23:30".
        for (int i = 6; i < 24; i++) {
            formatTime.add((i < 10 ? "0" + i : "" + i) + ":00");
            formatTime.add((i < 10 ? "0" + i : "" + i) + ":30");
        }
        return formatTime;
    }
}
