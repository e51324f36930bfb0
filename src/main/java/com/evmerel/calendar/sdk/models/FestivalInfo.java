/*
 * Holds one festival record: area, area code, category, date string, language and one or more
 * names, filled through setters and read through getters. Names arrive either as one
 * slash-separated string via setNames, which replaces the whole array, or one at a time via
 * addName, which appends. toString joins the language, date and names into one line.
 */
package com.evmerel.calendar.sdk.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
* 节假日信息
* area         地址
* areaCode     地址代码
* category     节假日类型:1=阳历节日 2=阴历节日 3=二十四节气 4=纪念日 5=其他
* date         日期字符串
* names        记录节日名字
* language     语言
*/
public class FestivalInfo {
    /**
     * Category codes chain upward from 1, giving the values 1 to 5 in the order listed in the
     * class comment; the category field itself is held as a String, not as one of these ints.
     */
    public static final int CATEGORY_GREGORIAN = 1;
    public static final int CATEGORY_LUNAR     = CATEGORY_GREGORIAN + 1;
    public static final int CATEGORY_SOLAR_TERMS = CATEGORY_LUNAR + 1;
    public static final int CATEGORY_MEMORIAL_DAY = CATEGORY_SOLAR_TERMS + 1;
    public static final int CATEGORY_OTHER = CATEGORY_MEMORIAL_DAY + 1;
    /**
     * Visibility codes run from 0 to 3; FestivalParams carries a visibility of the same int type.
     */
    public static final int VISIBILITY_ALL = 0;
    public static final int VISIBILITY_ADDED = 1;
    public static final int VISIBILITY_REMOVED = 2;
    public static final int VISIBILITY_UNDER_DATE = 3;
    private String area;
    private String areaCode;
    private String category;
    private String date;
    private String[] names;
    private String language;

    /*
     * 追加新的节日名字
     */
    public void addName(String name) {
        // A null array starts as a one-element array. Otherwise the array is copied into a list,
        // extended and copied back, so each call costs time proportional to the current number of
        // names and the order of addition is kept.
        if (names == null) {
            names = new String[1];
            names[0] = name;
        } else {
            List<String> list = new ArrayList<>(Arrays.asList(names));
            list.add(name);
            names = list.toArray(new String[0]);
        }
    }

    /*
     * 获取节日所在区域
     */
    public String getArea() {
        return area;
    }
    /*
     * 获取区域代码
     */
    public String getAreaCode() {
        return areaCode;
    }
    /*
     * 获取节日类型
     */
    public String getCategory() {
        return category;
    }

    /*
     * 获取节日日期
     */
    public String getDate() {
        return date;
    }

    public String getLanguage() {
        return language;
    }

    /*
     * 获取节日的全部名字
     */
    public String[] getNames() {
        return names;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNames(String names) {
        // Every space is removed, even inside a name, before splitting on '/', so "Spring Festival
        // / 春节" becomes ["SpringFestival", "春节"]. Empty pieces at the end are dropped by split.
        this.names = names.replaceAll(" ", "").split("/");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("FestivalInfo");
        sb.append(": ");
        sb.append(language);
        sb.append(",");
        sb.append(date);
        sb.append(",");
        if (names != null && names.length > 0) {
            for (String s: names) {
                sb.append(s);
                sb.append("|");
            }
        }
        // Drops the last character. With names present this is the '|' after the final name; with
        // no names it is the comma after the date, leaving "FestivalInfo: language,date".
        return sb.substring(0, sb.length() - 1);
    }
}
