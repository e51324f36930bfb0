/*
 * Holds one lunar date as a Chinese-character string plus numeric year, month, day and leap-month
 * values, set and read through plain accessors.
 */
package com.evmerel.calendar.sdk.models;

/**
 * 农历信息
 */
public class LunarDateInfo {

    private String chineseDate = null;// 汉字表示的农历信息

    /**
     * The numeric fields start at Integer.MAX_VALUE rather than 0, so a value that was never set
     * can be told apart from a real one; chineseDate starts as null for the same purpose.
     */
    private int year = Integer.MAX_VALUE; // 农历年份值

    private int monthOfYear = Integer.MAX_VALUE; // 农历月份值

    private int dayOfMonth = Integer.MAX_VALUE; // 农历一月中的某一天

    /**
     * Until the setter runs, MAX_VALUE here means unset, which is distinct from the 0 used for a
     * non-leap month.
     */
    private int LeapMonth = Integer.MAX_VALUE; // 日期在闰月时为该月份，否则为 0

    public String getChineseDate() {
        return chineseDate;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getLeapMonth() {
        return LeapMonth;
    }

    public int getMonthOfYear() {
        return monthOfYear;
    }

    public int getYear() {
        return year;
    }

    public void setChineseDate(String chineseDate) {
        this.chineseDate = chineseDate;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public void setLeapMonth(int leapMonth) {
        LeapMonth = leapMonth;
    }

    public void setMonthOfYear(int monthOfYear) {
        this.monthOfYear = monthOfYear;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
