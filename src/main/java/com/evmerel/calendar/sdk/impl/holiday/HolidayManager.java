/*
 * Keeps an in-memory cache of workday and holiday dates, stored as Julian day numbers, and answers
 * range queries from it, refilling it from one of two content providers when it is empty. The
 * asynchronous path queries the work-free provider first and, if that returns no rows, the unified
 * config provider; the synchronous path reads the unified config provider directly. Config rows
 * carry an XML blob whose holiday string is saved in shared preferences with its file version and
 * then parsed into the cache lists. A content observer on the work-free provider clears and
 * reloads the cache, and release cancels pending queries, clears the cache and unregisters the
 * observer.
 */
package com.evmerel.calendar.sdk.impl.holiday;

import calendar.util.CalendarLogger;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import com.evmerel.calendar.sdk.VivoTime;
import com.evmerel.calendar.sdk.callbacks.OnHolidayGotListener;
import com.evmerel.calendar.sdk.impl.AsyncQueryService;
import com.evmerel.calendar.sdk.impl.AsyncQueryServiceHelper;
import com.evmerel.calendar.sdk.models.HolidayInfo;
import com.evmerel.calendar.sdk.models.WorkFreeData;
import com.evmerel.calendar.sdk.utils.ReflectUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;


/**
 * The three lists form the cache, and a range is served from it only when all three are non-empty.
 * buildHolidayInfo and the observer's clearing share this object's monitor.
 */
public class HolidayManager implements AsyncQueryServiceHelper.OnConfigGotListener {
    private static final Uri workFreeUri = Uri.parse("content://com.vivo.calendar.WorkFreeProvider/");
    private static final String[] workFreeColumns = new String[]{"year", "date", "work", "free", "version"};
    /**
     * Year strings, each year once; in the shown code only their emptiness is consulted, as part
     * of the cache check.
     */
    private List holidayYears;
    private ContentObserver calendarObserver;
    /**
     * Version of the last loaded data. It is copied into every HolidayInfo and kept unchanged when
     * a new version string fails to parse.
     */
    private int dataVersion;
    private Context context;
    private QueryHandler queryHandler;
    /**
     * Guards the unregister call in release, so an observer that never registered is not
     * unregistered.
     */
    private boolean observerRegistered;
    /**
     * Julian day numbers as Integer. Parsing replaces the list with a fresh one, while release and
     * the observer clear it in place.
     */
    private List workdays;
    private List holidays;

    /**
     * Despite the name, it reads the unified config provider through queryHolidayInfo and may
     * return null.
     */
    private HolidayInfo loadHolidayFromFile(int start, int end) {
        CalendarLogger.debug("CalendarSDK", "load from file");
        return queryHolidayInfo(start, end);
    }

    /**
     * Maps the calendar package's versionCode to 1 at or above 5500, 0 at or above 5320 and -1
     * otherwise; a missing package also gives -1. Only a non-negative result lets the observer
     * register.
     */
    private int checkCalendarVersion() {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo("com.evmerel.calendar", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            CalendarLogger.debug("CalendarSDK", "calendar versionCode:" + info.versionCode);
            if (info.versionCode >= 5500) {
                return 1;
            } else if (info.versionCode >= 5320) {
                return 0;
            }
        }
        return -1;

    }

    /**
     * Created lazily and reused, so release cancels both query tokens on the same handler that
     * started them.
     */
    private QueryHandler getQueryHandler() {
        if (queryHandler == null) {
            queryHandler = new QueryHandler(context);
        }
        return queryHandler;
    }

    /**
     * Cancels token 1 (the unified config fallback) and token 2 (the work-free query), then
     * empties the cache so the next request reloads it. The observer is not registered again
     * afterwards.
     */
    public void release() {
        if (queryHandler != null) {
            queryHandler.cancelOperation(1);
            queryHandler.cancelOperation(2);
        }
        workdays.clear();
        holidays.clear();
        holidayYears.clear();
        if (observerRegistered) {
            context.getContentResolver().unregisterContentObserver(calendarObserver);
            observerRegistered = false;
        }
    }

    /**
     * Picks one of two provider URIs by the installed config package's version, then calls
     * ContentProvider.maybeAddUserId reflectively with user 0.
     */
    private Uri getUnifiedConfigUri() {
        Object[] objects = new Object[]{Uri.parse(isAbeVersionSupported(context)
                ? "content://com.vivo.abe.unifiedconfig.provider/configs"
                : "content://com.vivo.daemonservice.unifiedconfigprovider/configs"), 0};
        return (Uri) ReflectUtils.invokeStaticMethod("android.content.ContentProvider",
                "maybeAddUserId", new Class[]{Uri.class, int.class}, objects);
    }

    /**
     * On a cache hit the listener is called at once, on the caller's thread. Otherwise token 2 is
     * started against the work-free provider and the listener is called later from QueryHandler.
     * Months are zero-based here, hence the +1.
     */
    public void queryHolidays(VivoTime start, VivoTime end, OnHolidayGotListener listener) {
        int startDay = VivoTime.getJulianDay(start.getYear(), start.getMonth() + 1, start.getMonthDay());
        int endDay = VivoTime.getJulianDay(end.getYear(), end.getMonth() + 1, end.getMonthDay());
        Uri uri = Uri.withAppendedPath(workFreeUri, "all");
        if (!holidayYears.isEmpty() && !workdays.isEmpty() && !holidays.isEmpty()) {
            CalendarLogger.debug("CalendarSDK", "load from cache");
            listener.onHolidayGot(0, buildHolidayInfo(startDay, endDay));
            return;
        }

        // The range travels with the query as values, so the callback builds its result for the
        // same days.
        ContentValues cookie = new ContentValues();
        cookie.put("start_day", startDay);
        cookie.put("end_day", endDay);
        try {
            getQueryHandler().startQuery(2, listener, uri, workFreeColumns, null, cookie, this);
        } catch (Exception e) {
            // If the query cannot be started, the listener is never called.
            CalendarLogger.error("CalendarSDK", "fail to get holidays, exception is ", e);
        }

    }

    /**
     * Runs on the caller's thread. The four strings from getCalendarColumns are passed as
     * selection arguments, not as a projection. Any exception gives null, and the cursor is closed
     * either way.
     */
    private HolidayInfo queryHolidayInfo(int start, int end) {
        Cursor cursor = null;
        HolidayInfo holidayInfo;
        try {
            cursor = context.getContentResolver()
                    .query(getUnifiedConfigUri(), null, null, getCalendarColumns(), null);
            String[] config = onConfigGot(cursor);
            parseHolidayConfig(config);
            holidayInfo = buildHolidayInfo(start, end);
            return holidayInfo;
        } catch (Exception e) {
            CalendarLogger.error("CalendarSDK", "fail to get holidays, exception is ", e);
            holidayInfo = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return holidayInfo;
    }

    private int getAbeVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.vivo.abe", 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLogger.error("CalendarSDK", "fail to package code, exception is ", e);
            // A missing package gives 0, which is below the support threshold.
            return 0;
        }
    }

    /**
     * Columns are read by position: year, day of year, work flag, free flag and, when present,
     * version. A row with both flags set goes into both lists. A null cursor leaves the previous
     * cache as it is.
     */
    private void parseCalendarCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        List wd = new ArrayList();
        List fd = new ArrayList();
        List yr = new ArrayList();
        Calendar calendar = Calendar.getInstance();

        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() >= 5) {
                // Each row overwrites this, so the last row's version is the one kept.
                dataVersion = cursor.getInt(4);
            }
            int year = cursor.getInt(0);
            int date = cursor.getInt(1);
            int work = cursor.getInt(2);
            int free = cursor.getInt(3);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.DAY_OF_YEAR, date);
            // Example: year 2024 and date 60 resolve to February 29, giving getJulianDay(2024, 2,
            // 29).
            int julianDay = VivoTime.getJulianDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            if (work == 1) {
                wd.add(julianDay);
            }

            if (free == 1) {
                fd.add(julianDay);
            }

            if (!yr.contains(String.valueOf(year))) {
                yr.add(String.valueOf(year));
            }
        }

        // Assigned only after the loop, so the fields never hold a half-read set.
        workdays = wd;
        this.holidays = fd;
        this.holidayYears = yr;

    }

    /**
     * Synchronous counterpart of queryHolidays. A cache hit is filtered in memory; a miss goes to
     * the unified config provider and can return null.
     */
    public HolidayInfo getHolidays(VivoTime start, VivoTime end) {
        int startDay = VivoTime.getJulianDay(start.getYear(), start.getMonth() + 1, start.getMonthDay());
        int endDay = VivoTime.getJulianDay(end.getYear(), end.getMonth() + 1, end.getMonthDay());
        if (!holidayYears.isEmpty() && !workdays.isEmpty() && !holidays.isEmpty()) {
            CalendarLogger.debug("CalendarSDK", "load from cache");
            return buildHolidayInfo(startDay, endDay);
        }

        return loadHolidayFromFile(startDay, endDay);
    }

    /**
     * Watches the work-free provider's all URI and its descendants. Any failure is logged and
     * leaves observerRegistered false.
     */
    private void registerObserver(ContentObserver observer) {
        Uri uri = Uri.withAppendedPath(workFreeUri, "all");
        if (checkCalendarVersion() >= 0) {
            try {
                context.getContentResolver()
                        .registerContentObserver(uri, true, observer);
                CalendarLogger.debug("CalendarSDK", "success to register observer");
                observerRegistered = true;
            } catch (Exception e) {
                CalendarLogger.error("CalendarSDK", "can not register observer, the exception is:", e);
                observerRegistered = false;
            }
        } else {
            CalendarLogger.debug("CalendarSDK", "unsupported calendar version to register observer");
            observerRegistered = false;
        }

    }

    private String[] getCalendarColumns() {
        return new String[]{"Calendar", "1", "10.0", "calendar"};
    }

    /**
     * True when the config package's versionCode is at least 40700; getUnifiedConfigUri uses it to
     * pick the provider URI.
     */
    private boolean isAbeVersionSupported(Context context) {
        return getAbeVersionCode(context) >= 40700;
    }

    /**
     * Keeps only days in the inclusive range [start, end]. An empty cache list leaves that field
     * of HolidayInfo at its empty list.
     */
    private synchronized HolidayInfo buildHolidayInfo(int start, int end) {
        HolidayInfo holidayInfo = new HolidayInfo();
        holidayInfo.setDataVersion(dataVersion);
        holidayInfo.setStartDate(start);
        holidayInfo.setEndDate(end);
        if (!workdays.isEmpty()) {
            List<Integer> newList = new ArrayList<>();
            // Example: workdays [100, 105, 110] with start 101 and end 110 give [105, 110].
            for (Integer julianDate : (List<Integer>) workdays) {
                if (julianDate.intValue() >= start && julianDate.intValue() <= end) {
                    newList.add(julianDate);
                }
            }

            holidayInfo.setWorkdays(newList);
        }

        if (!holidays.isEmpty()) {
            List<Integer> newList = new ArrayList<>();
            for (Integer julianDate : (List<Integer>) holidays) {
                if (julianDate.intValue() >= start && julianDate.intValue() <= end) {
                    newList.add(julianDate);
                }
            }

            holidayInfo.setHolidays(newList);
        }

        return holidayInfo;
    }

    /**
     * confs[0] is the data version and confs[1] the holiday string. After each year label, a comma
     * ends the year. The workday list starts ten characters past that comma and ends at the next
     * closing brace. The free-day list starts eleven characters past that brace and ends at the
     * following brace.
     */
    private void parseHolidayConfig(String[] confs) {
        ArrayList workdayItems = new ArrayList();
        ArrayList freedayItems = new ArrayList();
        List yearItems = new ArrayList();
        String holidayConstStr = confs[1];
        String yearLabel = "year:";
        int yearLabelLen = "year:".length();
        int freedayEnd;

        // The loop stops when indexOf finds no further label, so an empty holiday string gives
        // empty lists.
        for (int yearLabelIndex = holidayConstStr.indexOf(yearLabel, 0); yearLabelIndex > 0; yearLabelIndex = holidayConstStr
                .indexOf(yearLabel, freedayEnd)) {
            int yearEnd = holidayConstStr.indexOf(",", yearLabelIndex);
            yearItems.add(holidayConstStr.substring(yearLabelIndex + yearLabelLen, yearEnd));
            int workdayEnd = holidayConstStr.indexOf("}", yearEnd);
            String workdayList = holidayConstStr.substring(yearEnd + 10, workdayEnd);
            String[] workdaysStr = workdayList.split(",");
            // Entries stay as strings here, in the year.dayOfYear form that toJulianDays expects.
            workdayItems.addAll(Arrays.asList(workdaysStr));
            freedayEnd = holidayConstStr.indexOf("}", workdayEnd + 1);
            String freedayList = holidayConstStr.substring(workdayEnd + 11, freedayEnd);
            String[] freedayStr = freedayList.split(",");
            freedayItems.addAll(Arrays.asList(freedayStr));
        }

        try {
            // A non-numeric version leaves the previous dataVersion.
            dataVersion = Integer.parseInt(confs[0]);
        } catch (NumberFormatException e) {
            CalendarLogger.warn("CalendarSDK", "NumberFormatException");
        }

        workdays = toJulianDays(workdayItems);
        holidays = toJulianDays(freedayItems);
        holidayYears = yearItems;
        CalendarLogger.debug("CalendarSDK", "workday: " + workdays);
        CalendarLogger.debug("CalendarSDK", "freeday: " + holidays);
    }

    /**
     * Each entry is split on the dot into year and day of year. Example: "2024.60" becomes
     * getJulianDay(2024, 2, 29). An entry without a dot is skipped, such as the single empty
     * string from splitting an empty list. A non-numeric part throws NumberFormatException to the
     * caller.
     */
    private ArrayList toJulianDays(ArrayList originItem) {
        ArrayList julianDateItem = new ArrayList();
        Calendar calendar = new GregorianCalendar();

        for (int i = 0; i < originItem.size(); ++i) {
            String[] parts = ((String) originItem.get(i)).split("\\.");
            if (parts.length >= 2) {
                calendar.set(Calendar.YEAR, Integer.valueOf(parts[0]));
                calendar.set(Calendar.DAY_OF_YEAR, Integer.valueOf(parts[1]));
                int julianDay = VivoTime.getJulianDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                julianDateItem.add(julianDay);
            }
        }

        return julianDateItem;
    }

    @Override
    public String[] onConfigGot(Cursor cursor) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("calendarsdk_holiday", Context.MODE_MULTI_PROCESS);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                while (!cursor.isAfterLast()) {
                    // analysis new xml, get fileversion and filecontent from cursor
                    String fileVersionNew = cursor.getString(cursor.getColumnIndex("fileversion"));

                    // holiday xml version save in sharedPrefs
                    String xmlVersion = sharedPrefs.getString("fileversion", "");
                    CalendarLogger.info("CalendarSDK", "xmlVersion: " + xmlVersion + ", fileVersion: " + fileVersionNew);
                    if (!TextUtils.equals(xmlVersion, fileVersionNew)) {
                        byte[] data = cursor.getBlob(cursor.getColumnIndex("filecontent"));
                        WorkFreeData result = parseWorkFreeXml(data);
                        sharedPrefs = context.getSharedPreferences("calendarsdk_holiday", Context.MODE_MULTI_PROCESS);
                        SharedPreferences.Editor edit = sharedPrefs.edit();
                        String holiday = result.getHoliday();
                        // A blob without a holiday string stops the scan and keeps the stored
                        // values, so the older data is still returned.
                        if (TextUtils.isEmpty(holiday)) {
                            CalendarLogger.info("CalendarSDK", "FromUnifiedConfig analysisHolidayXml no data");
                            break;
                        }

                        edit.putString("holiday", holiday);
                        edit.putString("fileversion", fileVersionNew);
                        edit.apply();
                    }
                    cursor.moveToNext();
                }
            } else {
                CalendarLogger.debug("CalendarSDK", "no data!");
            }
        } else {
            CalendarLogger.debug("CalendarSDK", "cursor is null, lock failed, next checking for update!");
        }

        // With nothing stored yet, both entries are empty strings, and parseHolidayConfig turns
        // them into empty lists.
        return new String[]{sharedPrefs.getString("fileversion", ""), sharedPrefs.getString("holiday", "")};
    }

    /**
     * Collects the text of a string element whose first attribute is holiday, and the second
     * attribute of an int element whose first attribute is version. A parse error is logged and
     * the fields found so far are returned, so the holiday may be unset.
     */
    private static WorkFreeData parseWorkFreeXml(byte[] xmlStr) {
        WorkFreeData workFreeData = new WorkFreeData();

        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlStr);
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inputStream, "utf-8");

            for (int eventType = pullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = pullParser.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("string".equals(pullParser.getName())) {
                        boolean keyCount = TextUtils.equals(pullParser.getAttributeValue(0), "holiday");
                        if (keyCount) {
                            workFreeData.setHoliday(pullParser.nextText());
                        }
                    } else if ("int".equals(pullParser.getName())) {
                        int keyCount1 = pullParser.getAttributeCount();
                        if (keyCount1 > 1) {
                            boolean isFileversion = TextUtils.equals(pullParser.getAttributeValue(0), "version");
                            if (isFileversion) {
                                workFreeData.setVersion(Integer.parseInt(pullParser.getAttributeValue(1)));
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CalendarLogger.info("CalendarSDK", "analysisHolidayXml error:" + ex.getMessage());
        }

        return workFreeData;
    }

    /**
     * The cache lists start empty, so the first request always goes to a provider. Registering
     * here makes the observer live as soon as the manager exists.
     */
    public HolidayManager(Context context) {
        holidayYears = new ArrayList();
        workdays = new ArrayList();
        holidays = new ArrayList();
        observerRegistered = false;
        this.context = context;
        // With no Handler, onChange runs on the thread that delivers the notification. It empties
        // the cache and reloads it through queryHolidays, from the work-free provider that changed.
        calendarObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                CalendarLogger.debug("CalendarSDK", "holidays config in calendar provider have new version, update the cache");
                synchronized (HolidayManager.this) {
                    workdays.clear();
                    holidays.clear();
                    holidayYears.clear();
                    VivoTime today = new VivoTime();
                    queryHolidays(today, today, (code, info) -> { });
                }
            }
        };
        registerObserver(calendarObserver);
    }

    class QueryHandler extends AsyncQueryService {
        @Override
        protected void onHolidayValuesGot(int token, Object cookie, ContentValues values) {
            if (cookie == null) {
                CalendarLogger.info("CalendarSDK", "OnHolidayGotListener for getHolidays is null");
            } else {
                OnHolidayGotListener listener = (OnHolidayGotListener) cookie;
                if (values == null) {
                    listener.onHolidayGot(1, null);
                } else {
                    String version = values.getAsString("version");
                    String holidayStr = values.getAsString("holidays");
                    int startDay = values.getAsInteger("start_day");
                    int endDay = values.getAsInteger("end_day");
                    if (TextUtils.isEmpty(holidayStr)) {
                        CalendarLogger.info("CalendarSDK", "results holiday is empty");
                        listener.onHolidayGot(2, null);
                    } else {
                        String[] confs = new String[]{version, holidayStr};
                        parseHolidayConfig(confs);
                        listener.onHolidayGot(0, buildHolidayInfo(startDay, endDay));
                    }

                }
            }
        }

        @Override
        protected void onHolidayCursorGot(int token, Object cookie, Cursor cursor, ContentValues values) {
            if (cookie == null) {
                CalendarLogger.info("CalendarSDK", "OnHolidayGotListener for getHolidays is null");
            } else {
                OnHolidayGotListener listener = (OnHolidayGotListener) cookie;
                if (cursor != null && cursor.getCount() != 0) {
                    try {
                        parseCalendarCursor(cursor);
                    } finally {
                        cursor.close();
                    }
                    int startDay = values.getAsInteger("start_day");
                    int endDay = values.getAsInteger("end_day");
                    listener.onHolidayGot(0, buildHolidayInfo(startDay, endDay));
                } else {
                    CalendarLogger.debug("CalendarSDK", "can not get holidays from calendar work free provider");

                    try {
                        getQueryHandler().startQuery(1, listener, getUnifiedConfigUri(),
                                null, getCalendarColumns(), values, HolidayManager.this);
                    } catch (Exception e) {
                        CalendarLogger.error("CalendarSDK", "fail to get holidays, exception is ", e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }

                    }
                }

            }
        }

        QueryHandler(Context context) {
            super(context);
        }
    }
}
