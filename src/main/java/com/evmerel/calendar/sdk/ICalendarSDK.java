package com.evmerel.calendar.sdk;

import android.util.MonthDisplayHelper;

import com.evmerel.calendar.sdk.callbacks.OnDataLoadFinishListener;
import com.evmerel.calendar.sdk.callbacks.OnFestivalGotListener;
import com.evmerel.calendar.sdk.callbacks.OnFormatResultListener;
import com.evmerel.calendar.sdk.callbacks.OnHolidayGotListener;
import com.evmerel.calendar.sdk.models.FestivalParams;
import com.evmerel.calendar.sdk.models.HolidayInfo;
import com.evmerel.calendar.sdk.models.HolidayParams;
import com.evmerel.calendar.sdk.models.LunarDateInfo;

/**
 * Several queries come in two forms: one reports through a listener, the other returns the result
 * directly (getCalendarFestival, getHolidays). getMonthSecondLine either loads a range of Julian
 * days through a callback or fills a caller-supplied hint grid from a MonthDisplayHelper.
 * formatLunarDate, formatLunarDateWithFestival and getCalendarFestival take year, month, day in
 * that order. Their months and VivoTime months are zero-based, as in java.util.Calendar.
 */
public interface ICalendarSDK {

    /**
     * 获取农历年的干支（带年）
     *
     * @return
     */
    String getLunarYearLong(VivoTime vivoTime);

    /**
     * 获取农历年的干支（不带年）
     *
     * @return
     */
    String getLunarYearShort(VivoTime vivoTime);

    /**
     * 获取农历生肖
     * @param vivoTime
     * @return
     */
    String getLunarYearAnimal(VivoTime vivoTime);

    /**
     * 获取阳历日期对应的阴历日期信息
     *
     * @param vivoTime
     * @param includeSolarterm
     * @return
     */
    LunarDateInfo getLunarDate(VivoTime vivoTime, boolean includeSolarterm);

    /**
     * 获取阳历日期对应的阴历日期信息
     *
     * @param vivoTime
     * @return
     */
    LunarDateInfo getLunarDate(VivoTime vivoTime);

    /**
     * 获取阴历日期对应的阳历日期信息
     *
     * @param calendar
     */
    VivoTime getSolarDate(LunarDateInfo calendar);

    /**
     * 格式化阴历
     *
     * @param mYear
     * @param mMonth
     * @param mDay
     * @param flags
     * @return
     */
    String formatLunarDate(int mYear, int mMonth, int mDay, int flags);

    /**
     * 获取日期对应的节气
     *
     * @param calendar
     * @return
     */
    String getSolarTerm(VivoTime calendar);

    /**
     * 获取日期所在日历节点，包括阴历日期、节气、阴历节日、阳历节日(回调)
     *
     * @param year
     * @param month
     * @param day
     * @param flag
     * @param callback
     * @return
     */
    String[] getCalendarFestival(int year, int month, int day, int flag, OnFestivalGotListener callback);

    /**
     * 获取日期所在日历节点，包括阴历日期、节气、阴历节日、阳历节日(同步方法)
     *
     * @param year
     * @param month
     * @param day
     * @param flag
     * @return
     */
    String[] getCalendarFestival(int year, int month, int day, int flag);

    /**
     * 按天获取节日
     *
     * @param year
     * @param month
     * @param day
     * @param callback
     * @return
     */
    String getCalendarFestivalUnderDate(int year, int month, int day,
                                                  OnFestivalGotListener callback);

    /**
     * 是否显示佛历
     * @return
     */
    boolean showBE();

    /**
     * 将公历转换为佛历
     * @param vivoTime
     * @return
     */
    int[] getBEDate(VivoTime vivoTime);

    /**
     * 是否显示农历
     * @return
     */
    boolean showChineseLunar();

    /**
     * 获取第二行农历或节气显示
     *
     * @param startJulianDay
     * @param endJulianDay
     */
    void getMonthSecondLine(int startJulianDay, int endJulianDay, boolean isLunarCalendarEnabled, OnDataLoadFinishListener callback);

    /**
     * MonthDisplayHelper农历或节气填充
     *
     * @param helper
     * @param hint
     */
    void getMonthSecondLine(MonthDisplayHelper helper, String[][] hint);

    /**
     * 获取本地的节日信息
     *
     * @param params
     * @param callback
     */
    void getFestivalFromLocal(FestivalParams params, OnFestivalGotListener callback);

    /**
     * 格式化阴历日期
     * @param mYear
     * @param mMonth
     * @param mDay
     * @param flags
     * @param callback
     * @return
     */
    String formatLunarDateWithFestival(int mYear, int mMonth, int mDay, int flags, OnFormatResultListener callback);

    /**
     * 在线获取节日信息
     *
     * @param params
     */
    void getFestivalFromRemote(FestivalParams params, OnFestivalGotListener callback);

    /**
     * 获取本地法定节日、节假日数据
     * @param params
     */
    void getHolidays(HolidayParams params, OnHolidayGotListener callback);

    /**
     * 获取本地法定节日、节假日数据(同步)
     * @param params
     */
    HolidayInfo getHolidays(HolidayParams params);

    /**
     * 清除内存中所有的节假日信息
     */
    void clearHolidays();

    /**
     * 默认的一周开始日
     *
     * @return
     */
    int getDefaultWeekStart();

}
