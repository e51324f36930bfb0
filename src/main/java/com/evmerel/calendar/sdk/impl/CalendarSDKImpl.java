/*
 * Implements the calendar SDK interface: holidays, festival queries (local, remote and cached),
 * lunar date conversion and formatting, Buddhist Era dates and the first day of the week. The
 * constructor initializes the SDK and starts an asynchronous unified-config query.
 * UnifyConfigListener passes the first row with a new version to parseConfig, which stores
 * per-method, per-date override strings in mPrefs. formatLunarDate and formatLunarDateWithFestival
 * read these overrides through getConfigString before computing anything. HolidayManager and
 * FestivalManger are created on first use and then reused; festival-backed formatting returns a
 * synchronous result and also installs a listener that reformats later results through
 * formatFestivalResult and combineFestival.
 */
package com.evmerel.calendar.sdk.impl;

import calendar.util.CalendarLogger;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.MonthDisplayHelper;

import com.evmerel.calendar.sdk.ICalendarSDK;
import com.evmerel.calendar.sdk.VivoTime;
import com.evmerel.calendar.sdk.callbacks.OnDataLoadFinishListener;
import com.evmerel.calendar.sdk.callbacks.OnFestivalGotListener;
import com.evmerel.calendar.sdk.callbacks.OnFormatResultListener;
import com.evmerel.calendar.sdk.callbacks.OnHolidayGotListener;
import com.evmerel.calendar.sdk.impl.calendars.ChineseLunar;
import com.evmerel.calendar.sdk.impl.calendars.Lunar;
import com.evmerel.calendar.sdk.impl.festival.FestivalManger;
import com.evmerel.calendar.sdk.impl.festival.FestivalQueryInfo;
import com.evmerel.calendar.sdk.impl.holiday.HolidayManager;
import com.evmerel.calendar.sdk.models.FestivalInfo;
import com.evmerel.calendar.sdk.models.FestivalParams;
import com.evmerel.calendar.sdk.models.HolidayInfo;
import com.evmerel.calendar.sdk.models.HolidayParams;
import com.evmerel.calendar.sdk.models.LunarDateInfo;
import com.evmerel.calendar.sdk.utils.LocaleUtils;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import sdkinit.SdkInitializer;

public class CalendarSDKImpl implements ICalendarSDK {
    /**
     * The only method sections parseConfig reads from the config. Each name also prefixes the
     * preference keys that getConfigString later looks up.
     */
    private static final String[] FORMAT_METHOD_NAMES = {"formatLunarDate", "formatLunarDateWithFestival"};

    private Context mContext;
    /**
     * Holds "configVer" plus override strings keyed as method name followed by "year-month-day",
     * with the month counted from 1.
     */
    private final SharedPreferences mPrefs; // config preference
    private final String mPackageName;

    /**
     * Null until the first getHolidays call creates it; clearHolidays releases it but keeps the
     * reference.
     */
    private HolidayManager mHolidayManager;
    private FestivalManger mFestivalManger;

    /**
     * The constructor of CalendarSDKImpl.
     *
     * @param context Context used to query data.
     */
    public CalendarSDKImpl(Context context) {
        mContext = context;
        mPackageName = mContext.getPackageName();
        // Runs before the preferences are opened and before the config query is started.
        SdkInitializer.getInstance().init(mContext);
        mPrefs = mContext.getSharedPreferences("calendar_sdk_config_1092", Context.MODE_PRIVATE);
        try {
            // The query runs asynchronously, and its result arrives in UnifyConfigListener. If it
            // throws, only a log entry is written and construction still completes, so overrides
            // stored by earlier runs stay in effect.
            UnifyConfigResolver.query(context, "calendar_holiday", new UnifyConfigListener());
        } catch (Exception e) {
            CalendarLogger.exception("CalendarSDK", "UnifyConfigResolver.query error:" + e.getMessage(), e);
        }
    }

    /**
     * Receives the unified-config cursor and closes it on every path, including exceptions.
     */
    private class UnifyConfigListener implements AsyncQueryServiceHelper.OnConfigGotListener {
        @Override
        public String[] onConfigGot(Cursor cursor) {
            try {
                if (null != cursor) {
                    String localVersion;
                    String newVersion;
                    // The default "0" means that on a first run any row whose version is not "0"
                    // counts as new.
                    localVersion = mPrefs.getString("configVer", "0");
                    if (cursor.moveToFirst()) {
                        do {
                            if (!cursor.isAfterLast()) {
                                newVersion = cursor.getString(cursor.getColumnIndexOrThrow("fileversion"));
                                // Rows whose version equals the stored one are skipped. The first
                                // row with a different version is parsed and the loop stops, so
                                // later rows are never read.
                                if (!TextUtils.equals(localVersion, newVersion)) {
                                    byte[] config = cursor.getBlob(cursor.getColumnIndexOrThrow("filecontent"));
                                    parseConfig(mPrefs, newVersion, config);
                                    break;
                                }
                            } else {
                                break;
                            }
                        } while (cursor.moveToNext());
                    } else {
                        CalendarLogger.debug("CalendarSDK", "no UnifiedConfig data!");
                    }

                } else {
                    CalendarLogger.debug("CalendarSDK", "cursor is null, lock failed, next checking for update!");
                }
            } catch (Exception e) {
                CalendarLogger.exception("CalendarSDK", "open database error! exception is ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    }

    /**
     * Reads the JSON config and copies this package's override strings into the preferences. It
     * does nothing for empty content, for a missing "sdkConfig" object, for a targetSdk below
     * 1092, or when there is no section for this package.
     */
    private void parseConfig(SharedPreferences prefs, String fileVersion, byte[] content) {
        if (content == null || content.length == 0) {
            return;
        }
        try {
            // Decodes the bytes with the platform default charset, which is UTF-8 on Android.
            String configStr = new String(content);
            JSONObject configJson = new JSONObject(configStr);
            JSONObject sdkJson = configJson.optJSONObject("sdkConfig");
            if (sdkJson != null) {
                CalendarLogger.debug("CalendarSDK", "parseConfig---->");
                // optInt yields 0 when "targetSdk" is absent, so a config without it is skipped by
                // the check below.
                int targetSdk = sdkJson.optInt("targetSdk");
                if (targetSdk < 1092) {
                    CalendarLogger.debug("CalendarSDK", "The config issues are fixed in current SDKVersion[1092]");
                    return;
                }
                // The override section is keyed by this app's own package name.
                JSONObject packageJson = sdkJson.optJSONObject(mPackageName);
                if (packageJson != null) {
                    CalendarLogger.debug("CalendarSDK", "parseConfig for " + mPackageName);
                    SharedPreferences.Editor editor = prefs.edit();
                    for (String methodName : FORMAT_METHOD_NAMES) {
                        JSONObject methodJson = packageJson.optJSONObject(methodName);
                        if (methodJson != null) {
                            Set<String> keys = methodJson.keySet();
                            for (String key : keys) {
                                // The key is the method name concatenated with the JSON key, so a
                                // JSON key ending in "-1-5" under "formatLunarDate" matches
                                // getConfigString for month index 0, day 5. Keys are only added,
                                // never removed, so overrides from older versions remain.
                                editor.putString(methodName + key, methodJson.optString(key));
                            }
                        }
                    }
                    // The version is recorded only when the package section exists. Otherwise
                    // configVer is unchanged, and the same version is parsed again on the next
                    // query; commit writes synchronously.
                    editor.putString("configVer", fileVersion);
                    editor.commit();
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. Malformed JSON leaves the preferences and
            // configVer untouched because nothing was committed.
            CalendarLogger.warn("CalendarSDK", "parseConfig exception=" + e.getMessage());
        }
    }

    // 离线节假日-start
    @Override
    public void clearHolidays() {
        // The manager is kept after release, so later getHolidays calls reuse this same instance
        // rather than creating a new one.
        if (mHolidayManager != null) {
            mHolidayManager.release();
        }
    }
    @Override
    public HolidayInfo getHolidays(HolidayParams params) {
        if (mHolidayManager == null) {
            mHolidayManager = new HolidayManager(mContext);
        }
        // Synchronous variant; the overload below returns through the listener via queryHolidays
        // instead.
        return mHolidayManager.getHolidays(params.getStartDate(), params.getEndDate());
    }
    @Override
    public void getHolidays(HolidayParams params, OnHolidayGotListener listener) {
        // A null listener returns before the manager is created.
        if (listener == null) {
            CalendarLogger.error("CalendarSDK", "getHolidays param:listener is null");
            return;
        }
        if (mHolidayManager == null) {
            mHolidayManager = new HolidayManager(mContext);
        }
        mHolidayManager.queryHolidays(params.getStartDate(), params.getEndDate(), listener);
    }
    // 离线节假日-end

    // 事件-节日-start
    @Override
    public void getFestivalFromLocal(FestivalParams params, OnFestivalGotListener listener) {
        if (listener == null) {
            CalendarLogger.error("CalendarSDK", "getFestivalFromLocal param:listener is null");
            return;
        }
        if (mFestivalManger == null) {
            mFestivalManger = new FestivalManger(mContext);
        }
        FestivalQueryInfo queryInfo = new FestivalQueryInfo();
        queryInfo.startDate = FestivalQueryInfo.formatDate(params.getStartDate().getTimeInMillis());
        queryInfo.endDate = FestivalQueryInfo.formatDate(params.getEndDate().getTimeInMillis());
        queryInfo.areaCode = params.getArea();
        queryInfo.language = params.getLanguage();
        // A category of 0 or below leaves the field at its FestivalQueryInfo default.
        if (params.getCategory() > 0) {
            queryInfo.category = String.valueOf(params.getCategory());
        }
        // Under-date visibility sets systemVisible "1" and userVisible "0". Added visibility sets
        // only userVisible "0". Otherwise, the lunar category sets userVisible "1" and "2".
        if (params.getVisibility() == FestivalInfo.VISIBILITY_UNDER_DATE) {
            queryInfo.subtype = "1";
            queryInfo.states = new String[]{"0"};
        } else if (params.getVisibility() == FestivalInfo.VISIBILITY_ADDED) {
            queryInfo.states = new String[]{"0"};
        } else if (params.getCategory() == FestivalInfo.CATEGORY_LUNAR) {
            queryInfo.states = new String[]{"1", "2"};
        }
        // getMonth() is zero-based, so 1 is added before computing the Julian day. The same
        // conversion appears in every Julian-day computation in this class.
        queryInfo.startJulianDay = VivoTime.getJulianDay(params.getStartDate().getYear(),
                params.getStartDate().getMonth() + 1, params.getStartDate().getMonthDay());
        queryInfo.endJulianDay = VivoTime.getJulianDay(params.getEndDate().getYear(),
                params.getEndDate().getMonth() + 1, params.getEndDate().getMonthDay());

        mFestivalManger.queryFestival(queryInfo, listener);
    }
    @Override
    public void getFestivalFromRemote(FestivalParams params, OnFestivalGotListener listener) {
        if (listener == null) {
            CalendarLogger.error("CalendarSDK", "getFestivalFromRemote param:listener is null");
            return;
        }
        if (mFestivalManger == null) {
            mFestivalManger = new FestivalManger(mContext);
        }
        // Only the date strings, area and language are sent; category, visibility and Julian days
        // are not set for the online query.
        FestivalQueryInfo queryInfo = new FestivalQueryInfo();
        queryInfo.startDate = FestivalQueryInfo.formatDate(params.getStartDate().getTimeInMillis());
        queryInfo.endDate = FestivalQueryInfo.formatDate(params.getEndDate().getTimeInMillis());
        queryInfo.areaCode = params.getArea();
        queryInfo.language = params.getLanguage();

        mFestivalManger.queryFestivalOnline(queryInfo, listener);
    }
    // 事件-节日-end

    private String combineFestival(int year, int month, int day, int flags, String[] festivalArray) {
        // Builds the lunar text plus an optional solar term and festival name. With flag 0x80 set,
        // the solar term comes first and is followed by the first festival whose name differs from
        // it.
        ChineseLunar lunarHelper = ChineseLunar.getInstance(mContext);

        // flag 0x80 asks for the solar term to be put in front of the festival
        String solarTermStr = null;
        if ((flags & 0x80) == 0x80) {
            solarTermStr = lunarHelper.getSolarTerm(year, month + 1, day, false);
            CalendarLogger.debug("CalendarSDK", "combineFestival append solarTerm= " + solarTermStr);
        }
        String returnStr;
        // Example: solar term "A" with festivals ["A", "B"] gives "A B"; with ["A"] it gives "A".
        // With no term and festivals ["B", "C"] it gives "B", since only the first festival is
        // used.
        if (!TextUtils.isEmpty(solarTermStr) && festivalArray != null) {
            returnStr = solarTermStr;
            boolean hasConfilict = false;
            for (String festivalStr : festivalArray) {
                if (!solarTermStr.equals(festivalStr)) {
                    returnStr = solarTermStr + " " + festivalStr;
                    hasConfilict = true;
                    break;
                }
            }
            if (!hasConfilict) {
                returnStr = solarTermStr;
            }
        } else if (festivalArray != null && festivalArray.length != 0) {
            returnStr = festivalArray[0];
        } else {
            returnStr = null;
        }
        CalendarLogger.debug("CalendarSDK", "combineFestival " + year + "-" + (month + 1) + "-" + day + ", flags=" + flags + ", festivalStr=" + returnStr);

        String lunarStr;
        // With no term and no festival, the lunar date is formatted with the caller's flags
        // unchanged.
        if (TextUtils.isEmpty(returnStr)) {
            lunarStr = lunarHelper.formatLunarDate(year, month, day, flags);
        } else {
            // with a festival appended, set flag 2 and clear flags 0x10 and 0x80 (the term is in it)
            flags = flags | 2;
            // ~0x90 clears bits 0x10 and 0x80 together. For example, flags 0x91 becomes 0x93 after
            // the OR above and 0x03 after this mask.
            flags = flags & ~0x90;
            lunarStr = lunarHelper.formatLunarDate(year, month, day, flags);
            // The festival or term text is appended after a single space.
            lunarStr = lunarStr + " " + returnStr;
        }
        return lunarStr;
    }

    private void formatFestivalResult(int year, int month, int day, int flags, OnFormatResultListener listener,
                                      int holidayType, List<FestivalInfo> festivalInfoList) {
        String[] festivalArray;
        // Only the names of the first FestivalInfo in the list are used; a null or empty list
        // gives no festival.
        if (festivalInfoList != null && !festivalInfoList.isEmpty()) {
            FestivalInfo festivalInfo = festivalInfoList.get(0);
            festivalArray = festivalInfo != null ? festivalInfo.getNames() : null;
        } else {
            festivalArray = null;
        }
        String returnStr = combineFestival(year, month, day, flags, festivalArray);
        listener.onFormatResult(returnStr);
    }

    @Override
    public String getCalendarFestivalUnderDate(int year, int month, int day, OnFestivalGotListener listener) {
        if (listener == null) {
            CalendarLogger.error("CalendarSDK", "getFestivalFromLocal param:listener is null");
            // A null listener yields an empty string, and no query is made.
            return "";
        }
        if (mFestivalManger == null) {
            mFestivalManger = new FestivalManger(mContext);
        }
        FestivalQueryInfo queryInfo = new FestivalQueryInfo();
        queryInfo.startJulianDay = VivoTime.getJulianDay(year, month+1, day);
        // The range covers exactly one day: from the start Julian day to the next one.
        queryInfo.endJulianDay = queryInfo.startJulianDay + 1;
        queryInfo.subtype = "1";
        queryInfo.states = new String[]{"0"};
        // Appends a limit to the default ordering so that at most one festival row is requested.
        queryInfo.orderBy = queryInfo.orderBy + " limit 1";
        queryInfo.listener = listener;
        queryInfo.areaCode = LocaleUtils.getSelectedAreaCode();
        queryInfo.language = Locale.getDefault().toString();
        // A null or empty result becomes "", otherwise the first name is returned.
        String[] fesName = mFestivalManger.queryFestivalWithCache(queryInfo);
        String name = "";
        if (fesName != null && fesName.length != 0) {
            name = fesName[0];
        }
        return name;
    }

    @Override
    public String[] getCalendarFestival(int year, int month, int day, int category, OnFestivalGotListener listener) {
        if (listener == null) {
            CalendarLogger.error("CalendarSDK", "getCalendarFestival param:listener is null");
            return new String[0];
        }
        if (mFestivalManger == null) {
            mFestivalManger = new FestivalManger(mContext);
        }
        FestivalQueryInfo queryInfo = new FestivalQueryInfo();
        queryInfo.startJulianDay = VivoTime.getJulianDay(year, month + 1, day);
        queryInfo.endJulianDay = queryInfo.startJulianDay + 1;
        if (category > 0) {
            queryInfo.category = String.valueOf(category);
        }
        queryInfo.listener = listener;
        queryInfo.areaCode = LocaleUtils.getSelectedAreaCode();
        queryInfo.language = Locale.getDefault().toString();
        String[] festivalArray = mFestivalManger.queryFestivalWithCache(queryInfo);
        // A null result is normalized to an empty array here. The listener-free overload below
        // returns the sync query result with no such check.
        if (festivalArray == null) {
            festivalArray = new String[0];
        }
        return festivalArray;
    }

    @Override
    public String[] getCalendarFestival(int year, int month, int day, int category) {
        if (mFestivalManger == null) {
            mFestivalManger = new FestivalManger(mContext);
        }
        FestivalQueryInfo queryInfo = new FestivalQueryInfo();
        queryInfo.startJulianDay = VivoTime.getJulianDay(year, month + 1, day);
        queryInfo.endJulianDay = queryInfo.startJulianDay + 1;
        if (category > 0) {
            queryInfo.category = String.valueOf(category);
        }
        queryInfo.areaCode = LocaleUtils.getSelectedAreaCode();
        queryInfo.language = Locale.getDefault().toString();
        String[] festivalArray = mFestivalManger.queryFestivalWithCacheSync(queryInfo);
        return festivalArray;
    }

    // 接口返回配置-start
    private String getConfigString(String methodName, int year, int month, int day) {
        // The month is stored with 1 added and without zero padding, matching the keys written by
        // parseConfig.
        String key = methodName + year + "-" + (month + 1) + "-" + day;
        return mPrefs.getString(key, null);
    }
    // 接口返回配置-end

    @Override
    public boolean showChineseLunar() {
        // Only the language code is compared, so every Chinese locale returns true whatever its
        // region.
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
    }

    // 农历接口-start
    @Override
    public LunarDateInfo getLunarDate(VivoTime vivotime) {
        // Delegates with the solar term excluded from the Chinese date string.
        return getLunarDate(vivotime, false);
    }
    @Override
    public LunarDateInfo getLunarDate(VivoTime vivotime, boolean includeSolarterm) {
        ChineseLunar helper = ChineseLunar.getInstance(mContext);
        Lunar.LunarDate lunarDate = helper.getLunarDate(vivotime);
        String chineseStr = helper.getChineseDateString(lunarDate, includeSolarterm);
        LunarDateInfo lunarDateInfo = new LunarDateInfo();
        lunarDateInfo.setChineseDate(chineseStr);
        lunarDateInfo.setYear(lunarDate.year);
        lunarDateInfo.setMonthOfYear(lunarDate.month);
        lunarDateInfo.setDayOfMonth(lunarDate.day);
        // The leap month is reported only when this date lies in a leap month; otherwise it is 0,
        // and getSolarDate relies on that.
        lunarDateInfo.setLeapMonth(lunarDate.isLeapMonth ? lunarDate.leapMonth : 0);
        return lunarDateInfo;
    }

    @Override
    public VivoTime getSolarDate(LunarDateInfo lunar) {
        ChineseLunar helper = ChineseLunar.getInstance(mContext);
        String ChineseString = lunar.getChineseDate();
        // A non-empty Chinese date string takes priority, and the numeric fields are ignored in
        // that case.
        if (!TextUtils.isEmpty(ChineseString)) {
            int julianDay = helper.getJulianDayFromChineseDate(ChineseString);
            VivoTime vivoTime = new VivoTime();
            vivoTime.setJulianDay(julianDay);
            return vivoTime;
        } else {
            int julianDay = helper.getJulianDayFromLunar(lunar.getYear(), lunar.getMonthOfYear(),
                    lunar.getDayOfMonth(), (lunar.getLeapMonth() == lunar.getMonthOfYear()));
            VivoTime vivoTime = new VivoTime();
            vivoTime.setJulianDay(julianDay);
            return vivoTime;
        }
    }

    @Override
    public String formatLunarDate(int year, int month, int day, int flags) {
        // A configured override for this exact date replaces the computed text, and the flags are
        // ignored.
        String configStr = getConfigString("formatLunarDate", year, month, day);
        if (!TextUtils.isEmpty(configStr)) {
            CalendarLogger.debug("CalendarSDK", "formatLunarDate return the config string=" + configStr);
            return configStr;
        }
        ChineseLunar lunarHelper = ChineseLunar.getInstance(mContext);
        String str = lunarHelper.formatLunarDate(year, month, day, flags);
        return str;
    }

    @Override
    public void getMonthSecondLine(MonthDisplayHelper helper, String[][] simpleFesArray) {
        ChineseLunar lunarHelper = ChineseLunar.getInstance(mContext);
        lunarHelper.getMonthSecondLine(helper, simpleFesArray);
    }

    @Override
    public void getMonthSecondLine(int year, int month, boolean isSortByImportance, OnDataLoadFinishListener listener) {
        if (mFestivalManger == null) {
            mFestivalManger = new FestivalManger(mContext);
        }
        mFestivalManger.queryFestivalFromLocal(year, month, isSortByImportance, listener);
    }

    @Override
    public String formatLunarDateWithFestival(int year, int month, int day, int flags, final OnFormatResultListener listener) {
        CalendarLogger.debug("CalendarSDK", "formatLunarDateWithFestival " + year + "-" + (month + 1) + "-" + day + ", flags=" + flags);
        String returnStr = getConfigString("formatLunarDateWithFestival", year, month, day);
        // With an override, the listener is called at once with it and the same string is
        // returned; no festival query is made.
        if (!TextUtils.isEmpty(returnStr)) {
            CalendarLogger.debug("CalendarSDK", "formatLunarDateWithFestival return the config string=" + returnStr);
            listener.onFormatResult(returnStr);
            return returnStr;
        }

        if (mFestivalManger == null) {
            mFestivalManger = new FestivalManger(mContext);
        }
        FestivalQueryInfo queryInfo = new FestivalQueryInfo();
        queryInfo.startJulianDay = VivoTime.getJulianDay(year, month + 1, day);
        queryInfo.endJulianDay = queryInfo.startJulianDay + 1;
        // The lambda captures the date, flags and caller listener, so festival data delivered
        // later is formatted again through combineFestival. The caller can therefore get both a
        // direct return value and a later callback.
        queryInfo.listener = (holidayType, festivalInfoList) ->
                formatFestivalResult(year, month, day, flags, listener, holidayType, festivalInfoList);
        queryInfo.areaCode = LocaleUtils.getSelectedAreaCode();
        queryInfo.language = Locale.getDefault().toString();
        String[] fesName = mFestivalManger.queryFestivalWithCache(queryInfo);

        // fesName may be null, which combineFestival treats as having no festival.
        returnStr = combineFestival(year, month, day, flags, fesName);
        return returnStr;
    }

    @Override
    public String getLunarYearShort(VivoTime time) {
        ChineseLunar lunarHelper = ChineseLunar.getInstance(mContext);
        // The month is converted to 1-based before the lunar year is looked up, as in the two
        // methods below.
        String str = lunarHelper.getLunarYearShort(time.getYear(), time.getMonth() + 1, time.getMonthDay());
        return str;
    }

    @Override
    public String getLunarYearLong(VivoTime time) {
        ChineseLunar lunarHelper = ChineseLunar.getInstance(mContext);
        String str = lunarHelper.getLunarYearLong(time.getYear(), time.getMonth() + 1, time.getMonthDay());
        return str;
    }

    @Override
    public String getLunarYearAnimal(VivoTime time) {
        ChineseLunar lunarHelper = ChineseLunar.getInstance(mContext);
        String str = lunarHelper.getLunarYearAnimal(time.getYear(), time.getMonth() + 1, time.getMonthDay());
        return str;
    }

    @Override
    public String getSolarTerm(VivoTime time) {
        ChineseLunar lunarHelper = ChineseLunar.getInstance(mContext);
        // Passes false, the same value combineFestival uses when it fetches the solar term.
        return lunarHelper.getSolarTerm(time.getYear(), time.getMonth() + 1, time.getMonthDay(), false);
    }
    // 农历接口-end

    // 国际化公历-start
    @Override
    public int[] getBEDate(VivoTime vivotime) {
        int[] beDate = new int[3];
        // The Buddhist Era year is the Gregorian year plus 543.
        beDate[0] = vivotime.getYear() + 543;
        // The month is copied unchanged from getMonth(), with no +1 conversion.
        beDate[1] = vivotime.getMonth();
        beDate[2] = vivotime.getMonthDay();
        return beDate;
    }

    @Override
    public boolean showBE() {
        // TH: thailand
        return "TH".equals(LocaleUtils.getSelectedAreaCode())
                && LocaleUtils.isThaiCalendar(mContext);
    }
    // 国际化公历-end

    @Override
    public int getDefaultWeekStart() {
        // 0 marks "no value yet" and triggers the system-setting fallback below.
        int dayOfWeek = 0;
        Cursor cursor = null;
        try {
            final String COLUMN_NAME = "first_day_of_week";
            final String URI_STRING = "content://com.vivo.calendar.FirstDayOfWeekProvider";
            Uri uri = Uri.parse(URI_STRING + "/" + COLUMN_NAME);
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            // Every row is read and the last one wins; a query failure is logged and leaves the
            // value at 0.
            while (cursor.moveToNext()) {
                dayOfWeek = cursor.getInt(0);
            }
        } catch (Exception e) {
            CalendarLogger.exception("CalendarSDK", "getDefaultWeekStart eerror", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Falls back to the system setting, or to the locale default when that setting is absent.
        if (dayOfWeek == 0) {
            dayOfWeek = Settings.System.getInt(mContext.getContentResolver(),
                    "calendar_first_day_of_week", LocaleUtils.getDefaultWeekStart());
        }
        // Only 1 to 7 is accepted; any other value, including one from the setting, is replaced by
        // the locale default.
        if (dayOfWeek < 1 || dayOfWeek > 7) {
            CalendarLogger.warn("CalendarSDK", "Invalid FirstDayOfWeek: " + dayOfWeek);
            dayOfWeek = LocaleUtils.getDefaultWeekStart();
        }

        return dayOfWeek;
    }
}
