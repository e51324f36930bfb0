/*
 * Formatting options for lunar dates. FORMAT_DEFAULT is 0, meaning no option is set.
 */
package com.evmerel.calendar.sdk.models;

/**
 * Each other flag is a distinct power of two, so flags can be ORed together; for example,
 * FORMAT_NO_YEAR | FORMAT_SHOW_ANIMAL = 18.
 */
public interface LunarDateFormatter {

    /**
     * 默认格式
     */
    public static final int FORMAT_DEFAULT = 0;

    /**
     * 去掉年份
     */
    public static final int FORMAT_NO_YEAR = 2;

    /**
     * 去掉月份
     */
    public static final int FORMAT_NO_MONTH = 4;

    /**
     * 去掉日期
     */
    public static final int FORMAT_NO_DAY = 8;

    /**
     * 生肖
     */
    public static final int FORMAT_SHOW_ANIMAL = 16;

    /**
     * 阿拉伯数字年份
     */
    public static final int FORMAT_NUMERIC_YEAR = 32;

    /**
     * 阿拉伯数字月份
     */
    public static final int FORMAT_NUMERIC_MONTH = 64;

    /**
     * 字符串结尾拼接节气
     */
    public static final int FORMAT_APPEND_SOLAR_TERM = 128;
}
