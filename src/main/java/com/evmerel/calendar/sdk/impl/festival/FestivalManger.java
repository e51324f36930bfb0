/*
 * Looks up festival and holiday names for a range of Julian days and delivers them through
 * listeners or as a returned name array. Most requests go through queryFestivalByDay. It queries a
 * holiday content provider when supportsHolidayProvider is set, and otherwise a unified config
 * provider whose rows carry a JSON blob. It runs synchronously for token -1; for other tokens it
 * goes through QueryHandler, whose onQueryComplete parses the cursor by token. When no cursor
 * comes back, ChineseLunar computes names locally. parseQueryCursor refills the per-day cache read
 * by both cache queries, and an optional white list from app meta-data filters names in the
 * provider selection and in JSON parsing.
 */
package com.evmerel.calendar.sdk.impl.festival;

import calendar.util.CalendarLogger;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.calendar.sdk.VivoTime;
import com.evmerel.calendar.sdk.callbacks.OnDataLoadFinishListener;
import com.evmerel.calendar.sdk.callbacks.OnFestivalGotListener;
import com.evmerel.calendar.sdk.impl.AsyncQueryService;
import com.evmerel.calendar.sdk.impl.UnifyConfigResolver;
import com.evmerel.calendar.sdk.impl.calendars.ChineseLunar;
import com.evmerel.calendar.sdk.models.FestivalInfo;
import com.evmerel.calendar.sdk.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class FestivalManger {

    private static final String TAG = "CalendarSDK-FestivalManger";

    /**
     * Read by position throughout: index 0 is the display name, 1 the start Julian day, 2 the
     * priority and 3 the showUnderDate flag. The array is static and queryFestivalByDay rewrites
     * entry 0 per locale, so that choice carries over to every later query that passes it,
     * including queryFestivalFromLocal, across all instances.
     */
    private static final String[] instanceProjection = new String[]{
            "nameShort",
            "startJulianDay",
            "priority",
            "showUnderDate"
    };

    /**
     * Runs the asynchronous queries; their results arrive in onQueryComplete, which routes them by
     * token.
     */
    private final QueryHandler queryHandler;
    private final Context context;
    /**
     * Maps a boxed Julian day to its FestivalInfo. parseQueryCursor replaces the whole content
     * with one entry per day of the last parsed range, and getCachedFestival evicts entries or
     * clears it.
     */
    private final HashMap cache;
    /**
     * Read once at construction; it picks between the holiday provider and the JSON config source
     * in both queryFestivalByDay and onQueryComplete, so the two agree on the row format.
     */
    private final boolean supportsHolidayProvider;
    /**
     * Formats a day as eight digits, yyyyMMdd; Locale.US keeps the digits ASCII whatever the
     * device locale.
     */
    private final SimpleDateFormat dateFormat;
    /**
     * Null or empty means no filtering: isNameInWhiteList then accepts any non-empty name, and no
     * name clause is added to the selection.
     */
    private ArrayList whiteList = null;
    /**
     * Configuration locale captured when a white list was loaded; it stays null when none was
     * loaded, which turns off the reload check in queryFestivalByDay.
     */
    private Locale locale;

    private final Uri holidaysUri = Uri.parse("content://com.vivo.calendar/holidays");
    private final Uri instancesUri = Uri.parse("content://com.vivo.calendar.holiday/holiday_instances");
    /**
     * queryFestivalByDay appends the start and end Julian days to this URI as two path segments.
     */
    private final Uri instancesByDayUri = Uri.parse("content://com.vivo.calendar.holiday/holiday_instances/byday");

    private static final String[] holidayColumns = new String[]{
            "area",
            "language",
            "startDate",
            "endDate",
            "names",
            "area_code"
    };
    private final static int TOKEN_QUERY_FESTIVAL_BY_DAY = 1; // query festival of a range by day
    private final static int TOKEN_QUERY_LOCAL_FESTIVAL_INFO = 3; // query local festival info
    private final static int TOKEN_QUERY_FESTIVAL_WITH_CACHE = 4; // query festival with cache


    /**
     * 异步查询数据，临时缓存
     */
    class QueryHandler extends AsyncQueryService {
        QueryHandler(Context context) {
            super(context);
        }

        /**
         * Dispatches on token. The local-instances token builds per-day maps for an
         * OnDataLoadFinishListener. Other tokens expect a FestivalQueryInfo cookie and report
         * through its OnFestivalGotListener, with code 0 on success and -1 when reading the cursor
         * throws.
         */
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {
                case TOKEN_QUERY_LOCAL_FESTIVAL_INFO:
                    if (cookie == null) {
                        CalendarLogger.warn(TAG, "OnDataLoadFinishListener is null");
                        return;
                    }
                    LocalFestivalInfoQueryCookie queryCookie = (LocalFestivalInfoQueryCookie) cookie;
                    // A missing cursor falls back to ChineseLunar computing the festivals for the
                    // cookie's range from its stored time.
                    if (cursor == null) {
                        CalendarLogger.warn(TAG, "cursor is null");
                        HashMap localFestivals;
                        ChineseLunar lunar = ChineseLunar.getInstance(FestivalManger.this.context);
                        localFestivals = lunar.calculateFestivals(queryCookie.startJulianDay, queryCookie.endJulianDay,
                                queryCookie.needLunar, queryCookie.time);
                        queryCookie.listener.onDataLoadFinish(localFestivals);
                        return;
                    }
                    try {
                        List properties = new ArrayList(cursor.getCount());
                        if (cursor.moveToFirst()) {
                            do {
                                LocalFestivalInfo info = new LocalFestivalInfo();
                                // Column order follows instanceProjection: name, startJulianDay
                                // (a one-day instance), priority (setType), showUnderDate (only
                                // those rows are kept).
                                info.setName(cursor.getString(0));
                                info.setStartDay(cursor.getInt(1));
                                info.setEndDay(cursor.getInt(1));
                                info.setType(cursor.getInt(2));
                                if (cursor.getInt(3) == 1) {
                                    properties.add(info);
                                }
                            } while (cursor.moveToNext());
                        }
                        // buildFestivals receives the range, the lunar flag and the rows collected
                        // above; its map goes straight to the listener.
                        ChineseLunar lunar = ChineseLunar.getInstance(FestivalManger.this.context);
                        HashMap localFestivalInfoMap = lunar.buildFestivals(queryCookie.startJulianDay,
                                queryCookie.endJulianDay, queryCookie.needLunar, properties);
                        queryCookie.listener.onDataLoadFinish(localFestivalInfoMap);
                    } catch (Exception e) {
                        CalendarLogger.error(TAG, "read cursor catch exception, exception is ", e);
                        HashMap localFestivals;
                        ChineseLunar lunar = ChineseLunar.getInstance(FestivalManger.this.context);
                        localFestivals = lunar.calculateFestivals(
                                queryCookie.startJulianDay, queryCookie.endJulianDay,
                                queryCookie.needLunar, queryCookie.time);
                        queryCookie.listener.onDataLoadFinish(localFestivals);
                    } finally {
                        // The cursor is closed here whatever the outcome of the try block.
                        cursor.close();
                    }
                    break;
                default:
                    if (cookie instanceof FestivalQueryInfo) {
                        FestivalQueryInfo queryInfo = (FestivalQueryInfo) cookie;
                        OnFestivalGotListener listener = queryInfo.listener;
                        // Without a listener the result has nowhere to go, so the cursor is just
                        // closed.
                        if (listener == null) {
                            CalendarLogger.warn(TAG, "Query for " + token + "  is error, OnFestivalGotListener is null");
                            if (cursor != null) {
                                cursor.close();
                            }
                            return;
                        }
                        // With no cursor, local computation replaces the provider, and the
                        // listener still gets code 0.
                        if (cursor == null) {
                            CalendarLogger.warn(TAG, "Query for " + token + " cursor is null. Then query for local Resources");
                            List<FestivalInfo> infos = getLocalFestivals(queryInfo);
                            listener.onFestivalGot(0, infos);
                            return;
                        }
                        // parseQueryCursor closes the cursor itself and refills the cache, so a
                        // later queryFestivalWithCache call can answer from memory; only the start
                        // day's entry is reported here.
                        if (token == TOKEN_QUERY_FESTIVAL_WITH_CACHE) {
                            FestivalInfo festivalInfo = parseQueryCursor(token, queryInfo, cursor);
                            List<FestivalInfo> infoList = new java.util.ArrayList<>();
                            if (festivalInfo != null) {
                                infoList.add(festivalInfo);
                            }
                            listener.onFestivalGot(0, infoList);
                        } else if (token == TOKEN_QUERY_FESTIVAL_BY_DAY) {
                            if (supportsHolidayProvider) {
                                try {
                                    if (cursor.moveToFirst()) {
                                        VivoTime tempTime = new VivoTime();
                                        Date tempDate = new Date();
                                        // Groups rows by start day in first-seen order, so the
                                        // list follows the cursor's ordering. For example, rows
                                        // for days 10, 10 and 11 give two FestivalInfo objects,
                                        // the first holding two names.
                                        LinkedHashMap festivalsMap = new LinkedHashMap();
                                        int startDay;
                                        FestivalInfo info;

                                        do {
                                            startDay = cursor.getInt(1);
                                            info = (FestivalInfo) festivalsMap.get(startDay);
                                            if (info == null) {
                                                info = new FestivalInfo();
                                                // Converts the Julian day to milliseconds and then
                                                // to yyyyMMdd text for the entry's date.
                                                tempTime.setJulianDay(startDay);
                                                tempDate.setTime(tempTime.getTimeInMillis());
                                                info.setDate(dateFormat.format(tempDate));
                                                festivalsMap.put(startDay, info);
                                            }
                                            info.addName(cursor.getString(0));
                                        } while (cursor.moveToNext());

                                        List<FestivalInfo> infos = new ArrayList<>(festivalsMap.size());
                                        infos.addAll(festivalsMap.values());
                                        listener.onFestivalGot(0, infos);
                                    } else {
                                        CalendarLogger.warn(TAG, "Query for " + token + "  cursor count:" + cursor.getCount());
                                        // An empty cursor counts as success and yields an empty
                                        // list, not an error.
                                        listener.onFestivalGot(0, new ArrayList<>(0));
                                    }
                                } catch (Exception e) {
                                    CalendarLogger.error(TAG, "Query for " + token +
                                            " read cursor catch exception, exception is ", e);
                                    // A read failure reports -1 with a null list here, while the
                                    // JSON branch below passes an empty list.
                                    listener.onFestivalGot(-1, null);
                                } finally {
                                    cursor.close();
                                }
                            } else {
                                try {
                                    if (cursor.moveToFirst()) {
                                        List infos = new ArrayList();

                                        do {
                                            // Each row's filecontent blob is parsed as JSON. infos
                                            // is reassigned for every row with a non-empty blob,
                                            // so the list delivered is the one from the last such
                                            // row.
                                            int index = cursor.getColumnIndexOrThrow("filecontent");
                                            byte[] blob = cursor.getBlob(index);
                                            if (blob != null && blob.length > 0) {
                                                infos = parseFestivalsFromJson(queryInfo, null, blob);
                                            }
                                        } while (cursor.moveToNext());
                                        listener.onFestivalGot(0, infos);
                                    } else {
                                        listener.onFestivalGot(0, new ArrayList<>());
                                    }
                                } catch (Exception e) {
                                    CalendarLogger.error(TAG, "Query for TOKEN_QUERY_FESTIVAL read cursor catch exception, exception is ", e);
                                    listener.onFestivalGot(-1, new ArrayList<>());
                                } finally {
                                    cursor.close();
                                }
                            }
                        }
                    } else {
                        // Any other cookie type is only logged, and no listener is called.
                        CalendarLogger.warn(TAG, "Query for " + token + "  is error");
                    }
                    break;
            }


        }

    }

    /**
     * The provider check and the white list are resolved once here. The white list is reloaded
     * later only when queryFestivalByDay sees a different locale.
     */
    public FestivalManger(Context context) {
        queryHandler = new QueryHandler(context);
        this.context = context;
        cache = new HashMap();
        supportsHolidayProvider = AppUtils.isProviderSupportHoliday(context);

        dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

        initWhiteList(context);
    }

    /**
     * 查询对应语言的节日数据
     */
    public void queryFestivalOnline(FestivalQueryInfo queryInfo, OnFestivalGotListener listener) {
        // A new FestivalOnline is created for each call and given the listener directly; nothing
        // here stores its result or touches the cache.
        FestivalOnline festivalOnline = new FestivalOnline(context);
        festivalOnline.updateHolidayAsync(queryInfo, listener);
    }

    /**
     * 返回缓存中起始日的节日名称；起始日或结束日未缓存时，异步刷新缓存
     */
    public String[] queryFestivalWithCache(FestivalQueryInfo queryInfo) {
        // The start day comes from the cache after eviction and the language and category checks.
        // The end day is read directly, and if it is absent the cached range no longer covers the
        // request.
        FestivalInfo festivalInfo = getCachedFestival(queryInfo);
        FestivalInfo nextDayFestivalInfo = (FestivalInfo) cache.get(queryInfo.endJulianDay);
        if (festivalInfo == null || nextDayFestivalInfo == null) {
            // Either miss starts an asynchronous refresh whose result reaches queryInfo.listener
            // through onQueryComplete. When the start day is cached but the end day is not, the
            // listener is therefore called twice: once now from cache and once after the query.
            queryFestivalByDay(TOKEN_QUERY_FESTIVAL_WITH_CACHE, queryInfo);
        }
        if (festivalInfo != null) {
            CalendarLogger.debug(TAG, "queryFestivalWithCache onFestivalGot from Cache: " + Arrays.toString(festivalInfo.getNames()));
            List<FestivalInfo> infoList = new java.util.ArrayList<>();
            infoList.add(festivalInfo);
            // Reports the cached entry at once through the listener, as well as returning its
            // names.
            queryInfo.listener.onFestivalGot(0, infoList);
            return festivalInfo.getNames();
        }
        // On a miss the caller gets an empty array now, and the names arrive later through the
        // listener.
        return new String[0];
    }

    private FestivalInfo getCachedFestival(FestivalQueryInfo queryInfo) {
        // Drops the previous day's entry on each lookup, so a cache filled for a range shrinks as
        // calls move forward one day at a time; for start day 100, key 99 is removed.
        cache.remove(queryInfo.startJulianDay - 1);
        FestivalInfo festivals = (FestivalInfo) cache.get(queryInfo.startJulianDay);
        if (festivals != null) {
            // An entry made for another language or category clears the whole cache, not just that
            // entry, and is treated as a miss.
            if (!TextUtils.equals(festivals.getLanguage(), queryInfo.language)) {
                CalendarLogger.debug(TAG, "queryFestivalWithCache language changed");
                cache.clear();
                return null;
            }
            if (!TextUtils.equals(festivals.getCategory(), queryInfo.category)) {
                CalendarLogger.debug(TAG, "queryFestivalWithCache category changed");
                cache.clear();
                return null;
            }
        }
        return festivals;
    }


    /**
     * Synchronous variant: on a cache miss it queries with token -1, which makes
     * queryFestivalByDay run the query on the calling thread and return the cursor.
     */
    public String[] queryFestivalWithCacheSync(FestivalQueryInfo queryInfo) {
        FestivalInfo festivalInfo = getCachedFestival(queryInfo);
        if (festivalInfo == null) {
            Cursor cursor = queryFestivalByDay(-1, queryInfo);
            // A null cursor comes back when the config lookup throws or the resolver returns none.
            // The first locally computed day is then used, which may be later than startJulianDay,
            // because getLocalFestivals lists only days that have names.
            if (cursor == null) {
                CalendarLogger.warn(TAG, "queryFestivalWithCacheSync cursor is null, get local resource");
                List<FestivalInfo> infos = getLocalFestivals(queryInfo);
                if (!infos.isEmpty()) {
                    return infos.get(0).getNames();
                } else {
                    return new String[0];
                }
            }
            // parseQueryCursor closes the cursor and refills the cache, so the next call for the
            // same range is served from memory.
            festivalInfo = parseQueryCursor(-1, queryInfo, cursor);
        }
        if (festivalInfo != null) {
            CalendarLogger.debug(TAG, "queryFestivalWithCacheSync result: " + Arrays.toString(festivalInfo.getNames()));
            return festivalInfo.getNames();
        }
        return new String[0];
    }

    /**
     * 异步查询日期范围内的节日，结果通过 listener 返回
     */
    public void queryFestival(FestivalQueryInfo queryInfo, OnFestivalGotListener listener) {
        // The listener travels inside queryInfo, which is the query cookie; onQueryComplete reads
        // it from there.
        queryInfo.listener = listener;
        queryFestivalByDay(TOKEN_QUERY_FESTIVAL_BY_DAY, queryInfo);
    }

    /**
     * 查询本地的节日数据
     */
    private ArrayList getLocalFestivals(FestivalQueryInfo queryInfo) {
        // Builds one FestivalInfo for each day in the range that has at least one lunar, Gregorian
        // or solar-term name. Days without names are skipped, so the list can be shorter than the
        // range.
        ChineseLunar lunar = ChineseLunar.getInstance(context);
        VivoTime time = new VivoTime();
        Date tempDate = new Date();
        ArrayList festivals = new ArrayList();
        int type = 0;
        try {
            // Category is a numeric string; an empty or non-numeric value leaves type at 0.
            type = Integer.parseInt(queryInfo.category);
        } catch (NumberFormatException e) {
            //do nothing
        }

        for (int julianDay = queryInfo.startJulianDay; julianDay <= queryInfo.endJulianDay; ++julianDay) {
            time.setJulianDay(julianDay);
            // Keyed by the priority parsed from each name string, so names come out in ascending
            // priority, and a later source with the same priority replaces the earlier one.
            TreeMap names = new TreeMap();
            String dayHoliday;
            String[] dateParts;
            // Category 0, which is also the result of a missing or non-numeric category, includes
            // all three sources.
            if (type == 0 || type == FestivalInfo.CATEGORY_LUNAR) {
                // Each ChineseLunar call gets one more than getMonth as the month and returns text
                // of the form name,priority. For example, a value X,2 is stored with key 2 and
                // name X.
                dayHoliday = lunar.getLunarFestival(time.getYear(), time.getMonth() + 1, time.getMonthDay(), true);
                if (!TextUtils.isEmpty(dayHoliday)) {
                    dateParts = dayHoliday.split(",");
                    names.put(Integer.parseInt(dateParts[1]), dateParts[0]);
                }
            }

            if (type == 0 || type == FestivalInfo.CATEGORY_GREGORIAN) {
                dayHoliday = lunar.getSolarFestival(time.getYear(), time.getMonth() + 1, time.getMonthDay(), true);
                if (!TextUtils.isEmpty(dayHoliday)) {
                    dateParts = dayHoliday.split(",");
                    names.put(Integer.parseInt(dateParts[1]), dateParts[0]);
                }
            }

            if (type == 0 || type == FestivalInfo.CATEGORY_SOLAR_TERMS) {
                dayHoliday = lunar.getSolarTerm(time.getYear(), time.getMonth() + 1, time.getMonthDay(), true);
                if (!TextUtils.isEmpty(dayHoliday)) {
                    dateParts = dayHoliday.split(",");
                    names.put(Integer.parseInt(dateParts[1]), dateParts[0]);
                }
            }

            if (!names.isEmpty()) {
                FestivalInfo info = new FestivalInfo();
                // The day's milliseconds are formatted into the yyyyMMdd date, and language and
                // category are copied from the request, as createFestivalMap does.
                tempDate.setTime(time.getTimeInMillis());
                info.setDate(dateFormat.format(tempDate));
                info.setLanguage(queryInfo.language);
                info.setCategory(queryInfo.category);
                festivals.add(info);
                // Names are added in key order, so the TreeMap ordering becomes the order of
                // getNames.
                Iterator iterator = names.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    info.addName((String) entry.getValue());
                }
            }
        }
        return festivals;
    }


    /**
     * Reads the resource id stored under the festival_white_list meta-data key; Bundle.getInt
     * gives 0 when the key is absent, which leaves the current list untouched. The id is resolved
     * through the current resources, so the array matches the active locale, which is why the
     * locale is recorded with it.
     */
    private void initWhiteList(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;

            if (metaData != null) {
                int resourceId = metaData.getInt("festival_white_list");
                if (resourceId != 0) {
                    String[] array = context.getResources().getStringArray(resourceId);

                    if (array != null && array.length > 0) {
                        this.whiteList = new ArrayList<>(java.util.Arrays.asList(array));
                        locale = context.getResources().getConfiguration().locale;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only logs; whiteList and locale keep their previous values.
            CalendarLogger.error(TAG, "initFestivalWhiteList: ", e);
        }
    }

    /**
     * 判断节日名称是否在白名单中
     * <p>
     * @param name 节日名称
     */
    public boolean isNameInWhiteList(String name) {
        // Empty names are never accepted, even when there is no white list.
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        // No list, or an empty one, means filtering is off, so every non-empty name passes.
        if (this.whiteList == null || this.whiteList.isEmpty()) {
            return true;
        }
        return whiteList.contains(name);
    }

    /**
     * 异步查询本地节日实例，查询失败时通过 ChineseLunar 类计算得到
     */
    public void queryFestivalFromLocal(int startDay,
                                       int endDay,
                                       boolean needLunarDrawable,
                                       OnDataLoadFinishListener listener) {
        // The VivoTime set to startDay goes into the cookie for the ChineseLunar fallback, used
        // when the query fails or returns no cursor.
        VivoTime time = new VivoTime();

        time.setJulianDay(startDay);

        LocalFestivalInfoQueryCookie cookie = new LocalFestivalInfoQueryCookie();
        cookie.listener = listener;
        cookie.startJulianDay = startDay;
        cookie.endJulianDay = endDay;
        cookie.needLunar = needLunarDrawable;
        cookie.time = time;
        CalendarLogger.debug(TAG, "queryFestivalFromLocal"
                + " startJulianDay = " + startDay
                + " endJulianDay = " + endDay
                + " needLunar = " + needLunarDrawable);
        // startDay and endDay are passed as selection arguments with no selection string. The
        // columns read back follow instanceProjection, whose first entry may have been set to a
        // locale variant by an earlier queryFestivalByDay.
        queryHandler.startQuery(TOKEN_QUERY_LOCAL_FESTIVAL_INFO, cookie, instancesUri,
                instanceProjection, null, new String[]{String.valueOf(startDay),
                        String.valueOf(endDay)}, null);
    }

    private Cursor queryFestivalByDay(int token, FestivalQueryInfo queryInfo) {
        // When the configuration's locale object is not the one recorded, the white list is
        // reloaded so its names match the new language.
        if (locale != null && context.getResources().getConfiguration().locale != locale) {
            CalendarLogger.debug(TAG, "queryFestivalByDay locale changed, reset whiteList");
            initWhiteList(context);
        }
        Cursor cursor = null;
        // Provider branch: the range goes into the URI path and the filters into a parameterised
        // selection.
        if (supportsHolidayProvider) {
            Uri.Builder builder = instancesByDayUri.buildUpon();
            ContentUris.appendId(builder, (long) queryInfo.startJulianDay);
            ContentUris.appendId(builder, (long) queryInfo.endJulianDay);


            // Clauses after the first are joined with AND. For category 2, subtype 1 and states
            // {0, 3}, the selection is holidayCategory =? AND showUnderDate =? AND state IN (0,3),
            // with arguments 2 and 1; the states are written in literally.
            StringBuilder sbQueryWhere = new StringBuilder();
            ArrayList<String> args = new ArrayList<>();
            if (!TextUtils.isEmpty(queryInfo.category)) {
                sbQueryWhere.append("holidayCategory");
                sbQueryWhere.append(" =?");
                args.add(queryInfo.category);
            }
            if (!TextUtils.isEmpty(queryInfo.subtype)) {
                if (sbQueryWhere.length() > 0) {
                    sbQueryWhere.append(" AND ");
                }
                sbQueryWhere.append("showUnderDate");
                sbQueryWhere.append(" =?");
                args.add(queryInfo.subtype);
            }
            if (queryInfo.states != null && queryInfo.states.length > 0) {
                if (sbQueryWhere.length() > 0) {
                    sbQueryWhere.append(" AND ");
                }
                sbQueryWhere.append("state");
                sbQueryWhere.append(" IN (");
                for (int i = 0; i < queryInfo.states.length; i++) {
                    sbQueryWhere.append(queryInfo.states[i]);
                    sbQueryWhere.append(",");
                }
                // deleteCharAt drops the trailing comma before the list is closed.
                sbQueryWhere.deleteCharAt(sbQueryWhere.length() - 1).append(")");
            }

            String localeString = Locale.getDefault().toString();
            if (whiteList != null && !whiteList.isEmpty()) {
                if (sbQueryWhere.length() > 0) {
                    sbQueryWhere.append(" AND ");
                }

                // The name column for the white-list filter follows Locale.getDefault(), while the
                // white list itself was loaded through the configuration locale.
                if ("zh_HK".equals(localeString)) {
                    sbQueryWhere.append("nameShort_hk");
                } else if ("zh_TW".equals(localeString)) {
                    sbQueryWhere.append("nameShort_tw");
                } else {
                    sbQueryWhere.append("nameShort");
                }
                sbQueryWhere.append(" IN (");

                // Two white-listed names yield nameShort IN (?,?), with both names appended to
                // args after any category and subtype arguments, so the placeholder positions line
                // up.
                for (int i = 0; i < this.whiteList.size(); i++) {
                    // 名称作为参数传入，避免引号破坏查询语句
                    sbQueryWhere.append("?");
                    sbQueryWhere.append(",");
                    args.add((String) this.whiteList.get(i));
                }
                sbQueryWhere.deleteCharAt(sbQueryWhere.length() - 1).append(")");
            }

            // 繁体符号支持
            if ("zh_HK".equals(localeString)) {
                // Sets the name column read at index 0 to the same locale variant used in the
                // filter.
                instanceProjection[0] = "nameShort_hk";
            } else if ("zh_TW".equals(localeString)) {
                instanceProjection[0] = "nameShort_tw";
            } else {
                instanceProjection[0] = "nameShort";
            }

            CalendarLogger.debug(TAG, "queryFestivalByDay uri=" + builder.build() + ", for request=" + token);
            // Token -1 means run synchronously and return the cursor; any other token starts the
            // async query, and this method then returns null.
            if (token == -1) {
                cursor = context.getContentResolver().query(builder.build(), instanceProjection,
                        sbQueryWhere.toString(), (String[]) args.toArray(new String[0]), queryInfo.orderBy);
            } else {
                queryHandler.startQuery(token, queryInfo, builder.build(),
                        instanceProjection, sbQueryWhere.toString(),
                        (String[]) args.toArray(new String[0]), queryInfo.orderBy);
            }
        } else {
            try {
                // Config branch: rows come from the unified config provider under category
                // calendar_holiday with no projection or selection, and each row's filecontent
                // blob is parsed later.
                String category = "calendar_holiday";
                Uri uri = UnifyConfigResolver.getConfigUri(context);
                String[] queryArgs = UnifyConfigResolver.buildQueryArgs(category);
                CalendarLogger.debug(TAG, "queryFestivalByDay uri=" + uri + ", for request=" + token);
                if (token == -1) {
                    cursor = context.getContentResolver().query(uri, null, null, queryArgs, null);
                } else {
                    queryHandler.startQuery(token, queryInfo, uri, null, null, queryArgs, null);
                }
            } catch (Exception e) {
                // Failures only log and leave the cursor null. queryFestivalWithCacheSync treats
                // that as the cue to compute locally; for async tokens no query starts, so no
                // callback follows.
                CalendarLogger.warn(TAG, "queryFestivalByDay exception = " + e.getMessage());
            }

        }
        return cursor;
    }

    /**
     * 1. 该Map包含了startJulianDay至endJulianDay之间的每一天，每个项目仅包含一个日期的信息。
     * 2. Map的键（Key）为日期（以Julian日期表示），值（Value）为对应日期的节日信息。
     * 3. 通过遍历cursor中的每一行数据，将相应的节日信息添加到对应日期的FestivalInfo对象中。
     */
    private FestivalInfo parseQueryCursor(int token, FestivalQueryInfo queryInfo, Cursor cursor) {
        // Every day of the range gets an empty entry first, so days without rows still end up in
        // the cache with no names.
        HashMap result = createFestivalMap(queryInfo);

        try {
            if (this.supportsHolidayProvider) {
                CalendarLogger.debug(TAG, "Query for " + token + " cursor count:" + cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        // 从获取的内容中，筛选出来符合当前julianDay的节日信息，组成 FestivalInfo
                        FestivalInfo festivalInfo = (FestivalInfo) result.get(cursor.getInt(1));
                        if (festivalInfo != null) {
                            festivalInfo.addName(cursor.getString(0));
                        }
                    } while (cursor.moveToNext());

                    // When start is not after end, the map holds startJulianDay, so this returns
                    // the start day's entry.
                    if (result.containsKey(queryInfo.startJulianDay)) {
                        FestivalInfo info = (FestivalInfo) result.get(queryInfo.startJulianDay);
                        CalendarLogger.debug(TAG, "Query for " + token + ", onFestivalGot " + Arrays.toString(info.getNames()));
                        return info;
                    }
                } else {
                    CalendarLogger.debug(TAG, "Query for " + token + ", onFestivalGot null");
                }
            } else {

                if (cursor.moveToFirst()) {
                    do {
                        int index = cursor.getColumnIndexOrThrow("filecontent");
                        byte[] blob = cursor.getBlob(index);
                        if (blob != null && blob.length > 0) {
                            // With a map passed in, JSON entries are written into the per-day
                            // entries, and days missing from the map are added to it.
                            parseFestivalsFromJson(queryInfo, result, blob);
                        }

                    } while (cursor.moveToNext());

                    // Returns the start day's entry, filled or not, after all rows have been
                    // parsed.
                    return (FestivalInfo) result.get(queryInfo.startJulianDay);
                } else {
                    CalendarLogger.debug(TAG, "Query for " + token + " cursor count:" + cursor.getCount());
                }
            }
        } catch (Exception e) {
            CalendarLogger.error(TAG, "Query for " + token + " exception ", e);
            // The return value is read from the old cache before the finally block runs. On an
            // error the previous entry for the start day is returned, and the cache is then
            // replaced by result.
            return (FestivalInfo) cache.get(queryInfo.startJulianDay);
        } finally {
            // Whichever path was taken, the cache ends up holding this range's map, including days
            // with no names.
            cache.clear();
            cache.putAll(result);
            cursor.close();
        }
        return null;
    }

    /**
     * 创建一个Map,表示指定日期范围内的每一天的节假日信息。
     * <p>
     * 1. 从queryInfo包含查询的起始和结束日期（即JulianDay）和节假日信息的语言
     * 2. 循环遍历起始日期到结束日期之间的每一天
     * 3. 并为每一天创建一个新的FestivalInfo对象
     * 4. 设置该对象的日期和语言
     * 5. 将其存储到HashMap中，以日期为键
     * FestivalInfo 没有包含节日的名称。
     */
    private HashMap createFestivalMap(FestivalQueryInfo queryInfo) {
        VivoTime virtualTime = new VivoTime();
        Date tempDate = new Date();
        HashMap result = new HashMap();

        // When endJulianDay is below startJulianDay the map is empty; for 100 to 102 it has three
        // keys.
        for (int i = queryInfo.startJulianDay; i <= queryInfo.endJulianDay; ++i) {
            FestivalInfo info = new FestivalInfo();
            virtualTime.setJulianDay(i);
            tempDate.setTime(virtualTime.getTimeInMillis());
            info.setDate(this.dateFormat.format(tempDate));
            info.setLanguage(queryInfo.language);
            info.setCategory(queryInfo.category);
            result.put(i, info);
        }
        return result;
    }

    /**
     * 计算范围内的节日，将有效数据填入以日期为 key 的集合或者返回的列表中
     * 过程中会根据白名单过滤节日名称
     */
    private List parseFestivalsFromJson(FestivalQueryInfo queryInfo, HashMap result, byte[] blob) {
        // The list is filled only when result is null; when a map is given, every entry goes into
        // the map instead.
        List infoList = new ArrayList();
        try {
            // The blob is decoded with the platform default charset and is expected to hold
            // languages and years arrays; if either array is missing, the empty list is returned.
            JSONObject holidays = new JSONObject(new String(blob));
            JSONArray years = holidays.optJSONArray("years");
            String yearStr;
            if (years == null) {
                CalendarLogger.debug(TAG, "parseFestivalsFromJson has no data == " + "years");
                return infoList;
            }

            JSONArray languages = holidays.optJSONArray("languages");

            if (languages == null) {
                CalendarLogger.debug(TAG, "parseFestivalsFromJson has no data == " + "languages");
                return infoList;
            }

            int index;
            // index is the position of queryInfo.language in languages and selects the matching
            // entry in each holiday's names array; when there is no match it ends at
            // languages.length().
            for (index = 0; index < languages.length(); ++index) {
                if (TextUtils.equals(queryInfo.language, languages.optString(index))) {
                    break;
                }
            }

            // 查询范围的起止年份
            VivoTime queryTimeStart = new VivoTime();
            queryTimeStart.setJulianDay(queryInfo.startJulianDay);
            int startYear = queryTimeStart.getYear();
            VivoTime queryTimeEnd = new VivoTime();
            queryTimeEnd.setJulianDay(queryInfo.endJulianDay);
            int endYear = queryTimeEnd.getYear();

            // Null year objects, unparsable years and years outside those of the range are
            // skipped.
            for (int i = 0; i < years.length(); ++i) {
                JSONObject yearObj = years.optJSONObject(i);
                if (yearObj == null) {
                    continue;
                }

                yearStr = yearObj.optString("year");

                int year;
                try {
                    year = Integer.parseInt(yearStr);
                } catch (NumberFormatException e) {
                    CalendarLogger.error(TAG, "parseFestivalsFromJson error", e);
                    continue;
                }

                if (year < startYear || year > endYear) {
                    continue;
                }

                JSONArray holidayArray = yearObj.optJSONArray("holidays");
                if (holidayArray == null) {
                    CalendarLogger.warn(TAG, "parseFestivalsFromJson has no data == " + "holidays" + " for year " + yearStr);
                    continue;
                }
                for (int j = 0; j < holidayArray.length(); ++j) {
                    JSONObject holidayObj = holidayArray.optJSONObject(j);
                    if (holidayObj == null) {
                        continue;
                    }

                    // startDates must split on dashes into three numeric parts, year, month and
                    // day; anything else is logged and skipped.
                    String startDates = holidayObj.optString("startDates");
                    String[] dateParts = startDates.split("-");
                    if (dateParts.length == 3) {
                        try {
                            String startStr = dateParts[0];
                            int startYear1 = Integer.parseInt(startStr);
                            int startMonth1 = Integer.parseInt(dateParts[1]);
                            int startDay2 = Integer.parseInt(dateParts[2]);
                            int startJulianDay = VivoTime.getJulianDay(startYear1, startMonth1, startDay2);
                            // Days before the range are skipped, and the first day after it ends
                            // this year's loop, so later entries of the same year are not read.
                            if (startJulianDay < queryInfo.startJulianDay) {
                                continue;
                            } else if (startJulianDay > queryInfo.endJulianDay) {
                                break;
                            }

                            String names = holidayObj.optJSONArray("names").optString(index);
                            // With a map, the pre-built entry for the day is reused; without a
                            // map, or when the day is missing from it, a new entry is created.
                            FestivalInfo info = result != null ? (FestivalInfo) result.get(startJulianDay) : null;
                            if (info == null) {
                                info = new FestivalInfo();
                                info.setLanguage(queryInfo.language);
                                // Builds the yyyyMMdd value arithmetically: year Y, month 5, day 1
                                // gives Y*10000 + 501, which matches dateFormat's output for the
                                // same day.
                                info.setDate(String.valueOf(startYear1 * 10000 + startMonth1 * 100 + startDay2));
                                if (result != null) {
                                    result.put(startJulianDay, info);
                                } else {
                                    infoList.add(info);
                                }
                            }
                            // 防止有空格
                            String whiteNames = names.replaceAll(" ", "");
                            // A value such as A / B becomes A/B and splits into A and B.
                            String[] nameArray = whiteNames.split("/");

                            // With a white list, each kept name is added separately; without one,
                            // the whole slash-joined string is stored as the names.
                            if (this.whiteList != null && !this.whiteList.isEmpty()) {
                                for (String name : nameArray) {
                                    // 过滤不在白名单中的节日 name
                                    if (!isNameInWhiteList(name)) {
                                        continue;
                                    }
                                    info.addName(name);
                                    // 有多个名称且只取一条时，只保留第一个匹配的名称
                                    if (nameArray.length > 1 && queryInfo.orderBy.contains("limit 1")) {
                                        break;
                                    }
                                }
                            } else {
                                // 无白名单且只取一条时，只保留第一个名称
                                if (nameArray.length > 1 && queryInfo.orderBy.contains("limit 1")) {
                                    whiteNames = nameArray[0];
                                }
                                info.setNames(whiteNames);
                            }

                        } catch (NumberFormatException e) {
                            CalendarLogger.error(TAG, "parseFestivalsFromJson error", e);
                        }
                    } else {
                        CalendarLogger.warn(TAG, "parseFestivalsFromJson startDates invalid == " + startDates);
                    }
                }
            }
        } catch (JSONException e) {
            CalendarLogger.error(TAG, "parseFestivalsFromJson error", e);
        }
        return infoList;
    }

    /**
     * Carries the listener, the range, the lunar flag and the start time from
     * queryFestivalFromLocal to onQueryComplete; the time is used only by the calculateFestivals
     * fallbacks.
     */
    private class LocalFestivalInfoQueryCookie {
        OnDataLoadFinishListener listener;
        int startJulianDay;
        int endJulianDay;
        boolean needLunar;
        VivoTime time;
    }
}
