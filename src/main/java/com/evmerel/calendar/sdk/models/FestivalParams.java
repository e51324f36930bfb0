/*
 * Describes a festival query: area code, start and end time, language, category and visibility.
 * Because the constructor is private, instances come only from the nested Builder. Builder.create
 * validates the collected values and copies them into a new instance. It returns null and logs an
 * error when the start is after the end, when the area has no long name, or when no locale was
 * given. getAreaLongName maps the AreaCode constants to display names, and through
 * isFestivalOnlineArea it also serves as the list of supported areas.
 */
package com.evmerel.calendar.sdk.models;

import calendar.util.CalendarLogger;
import android.text.TextUtils;

import com.evmerel.calendar.sdk.VivoTime;

import java.util.Locale;


/**
* 节假日参数
*/
public class FestivalParams {
    /**
     * Log tag for the Builder's error messages.
     */
    private static final String TAG = "FestivalParams";
    private String area;
    private VivoTime endDate;
    private String language;
    private VivoTime startDate;
    private int category;
    private int visibility;
    /**
     * Private, so that instances exist only after Builder.create has checked them.
     */
    private FestivalParams() {
    }

    /**
     * Compares the code against each AreaCode constant in turn and returns the matching name.
     * Calling equals on the constant lets a null code fall through to the empty string, as does
     * any unlisted or differently cased code; for example, "JP" or "in" yields "".
     */
    public static String getAreaLongName(String areaCode) {
        if (AreaCode.INDIA.equals(areaCode))
            return "india";
        if (AreaCode.INDONESIA.equals(areaCode))
            return "Indonesia";
        if (AreaCode.VIETNAM.equals(areaCode))
            return "Vietnam";
        if (AreaCode.THAILAND.equals(areaCode))
            return "Thailand";
        if (AreaCode.MYANMAR.equals(areaCode))
            return "Myanmar";
        if (AreaCode.MALAYSIA.equals(areaCode))
            return "Malaysia";
        if (AreaCode.PHILIPPINES.equals(areaCode))
            return "Philippines";
        if (AreaCode.SINGAPORE.equals(areaCode))
            return "Singapore";
        if (AreaCode.LAOS.equals(areaCode))
            return "Laos";
        if (AreaCode.CAMBODIA.equals(areaCode))
            return "Cambodia";
        if (AreaCode.PAKISTAN.equals(areaCode))
            return "Pakistan";
        if (AreaCode.HONGKONG.equals(areaCode))
            return "HongKong";
        if (AreaCode.MACAO.equals(areaCode))
            return "Macao";
        if (AreaCode.TAIWAN.equals(areaCode))
            return "Taiwan";
        if (AreaCode.BENGAL.equals(areaCode))
            return "Bengal";
        if (AreaCode.NEPAL.equals(areaCode))
            return "Nepal";
        if (AreaCode.SRILANKA.equals(areaCode))
            return "SriLanka";
        if (AreaCode.RUSSIA.equals(areaCode))
            return "Russia";
        if (AreaCode.SWITZERLAND.equals(areaCode))
            return "Switzerland";
        if (AreaCode.MAINLAND_CHINA.equals(areaCode))
            return "MainlandChina";
        if (AreaCode.AUSTRALIA.equals(areaCode))
            return "Australia";
        if (AreaCode.UNITED_ARAB_EMIRATES.equals(areaCode))
            return "UnitedArabEmirates";
        if (AreaCode.KAZAKHSTAN.equals(areaCode))
            return "Kazakhstan";
        if (AreaCode.EGYPT.equals(areaCode))
            return "Egypt";
        if (AreaCode.UKRAINE.equals(areaCode))
            return "Ukraine";
        if (AreaCode.KENYA.equals(areaCode))
            return "Kenya";
        if (AreaCode.MOROCCO.equals(areaCode))
            return "Morocco";
        if (AreaCode.POLAND.equals(areaCode))
            return "Poland";
        if (AreaCode.NIGERIA.equals(areaCode))
            return "Nigeria";
        if (AreaCode.SAUDIARABIA.equals(areaCode))
            return "SaudiArabia";
        if (AreaCode.JORDAN.equals(areaCode))
            return "Jordan";
        if (AreaCode.SouthAfrica.equals(areaCode))
            return "SouthAfrica";
        if (AreaCode.TURKEY.equals(areaCode))
            return "Turkey";
        if (AreaCode.UZBEKISTAN.equals(areaCode))
            return "Uzbekistan";
        if (AreaCode.TANZANIA.equals(areaCode))
            return "Tanzania";
        if (AreaCode.LEBANON.equals(areaCode))
            return "Lebanon";
        return "";
    }

    /**
     * True only for codes that getAreaLongName maps to a non-empty name. Supporting a new area
     * therefore needs both a constant here and a branch there.
     */
    public static boolean isFestivalOnlineArea(String areaCode) {
        return !TextUtils.isEmpty(getAreaLongName(areaCode));
    }

    public String getArea() {
        return area;
    }

    public int getCategory() {
        return category;
    }

    public VivoTime getEndDate() {
        return endDate;
    }

    public String getLanguage() {
        return language;
    }

    public VivoTime getStartDate() {
        return startDate;
    }

    /*
     * 获取可见性
     */
    public int getVisibility() {
        return visibility;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setEndDate(VivoTime endDate) {
        this.endDate = endDate;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setStartDate(VivoTime startDate) {
        this.startDate = startDate;
    }

    /*
     * 设置可见性设定
     */
    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    /**
     * Region code strings the Builder accepts. Each needs a matching branch in getAreaLongName, or
     * create rejects it.
     */
    public interface AreaCode {
        String INDIA = "IN";
        String INDONESIA = "ID";
        String VIETNAM = "VN";
        String THAILAND = "TH";
        String MYANMAR = "MM";
        String MALAYSIA = "MY";
        String PHILIPPINES = "PH";
        String SINGAPORE = "SG";
        String LAOS = "LA";
        String CAMBODIA = "KH";
        String PAKISTAN = "PK";
        String HONGKONG = "HK";
        String MACAO = "MO";
        String TAIWAN = "TW";
        String BENGAL = "BD";
        String NEPAL = "NP";
        String SRILANKA = "LK";
        String RUSSIA = "RU";
        String SWITZERLAND = "CH";
        String MAINLAND_CHINA = "N";
        String AUSTRALIA = "AU";
        String UNITED_ARAB_EMIRATES = "AE";
        String KAZAKHSTAN = "KZ";
        String EGYPT = "EG";
        String UKRAINE = "UA";
        String KENYA = "KE";
        String MOROCCO = "MA";
        String POLAND = "PL";
        String NIGERIA = "NG";
        String SAUDIARABIA = "SA";
        String JORDAN = "JO";
        String SouthAfrica = "ZA";
        String TURKEY = "TR";
        String UZBEKISTAN = "UZ";
        String TANZANIA = "TZ";
        String LEBANON = "LB";
    }

    /**
     * Collects query values through chained setters and produces a FestivalParams through create.
     * Category and visibility stay 0 if their setters are never called.
     */
    public static class Builder {
        private String area;
        private VivoTime end;
        private Locale language;
        private VivoTime start;
        private int category;
        private int visibility;

        /**
         * Checks run in order: date range, then area, then language. The first failure logs and
         * returns null, so callers must test the result. start and end must both be set first,
         * because after is called on start with end as its argument.
         */
        public FestivalParams create() {
            if (start.after(end)) {
                CalendarLogger.error(TAG, "start must be a date before end");
                return null;
            }
            if (!isFestivalOnlineArea(area)) {
                CalendarLogger.error(TAG, "area invalid, to check the areas supported from AreaCode");
                return null;
            }
            if (language == null) {
                CalendarLogger.error(TAG, "language invalid");
                return null;
            }
            FestivalParams festivalParams = new FestivalParams();
            festivalParams.setArea(area);
            festivalParams.setEndDate(end);
            festivalParams.setStartDate(start);
            // The Locale is flattened to its toString form; for example, language "zh" with
            // country "CN" becomes "zh_CN".
            festivalParams.setLanguage(language.toString());
            festivalParams.setCategory(category);
            festivalParams.setVisibility(visibility);
            return festivalParams;
        }

        public Builder setArea(String area) {
            this.area = area;
            return this;
        }

        /**
         * Stored without a range check; FestivalInfo's CATEGORY_* values run from 1 to 5.
         */
        public Builder setCategory(int category) {
            this.category = category;
            return this;
        }

        public Builder setEnd(VivoTime end) {
            this.end = end;
            return this;
        }

        public Builder setLanguage(Locale locale) {
            this.language = locale;
            return this;
        }

        public Builder setStart(VivoTime start) {
            this.start = start;
            return this;
        }

        /*
         * 设置可见性设定
         */
        public Builder setVisibility(int visibility) {
            // Also stored unchecked; FestivalInfo's VISIBILITY_* values run from 0 to 3.
            this.visibility = visibility;
            return this;
        }
    }
}
