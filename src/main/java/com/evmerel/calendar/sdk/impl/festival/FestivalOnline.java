/*
 * Downloads holiday data for one area in two HTTP steps and passes the holidays inside a date
 * window to a listener. updateHolidayAsync checks the area, stores the query and listener on the
 * instance and queues the instance on one static worker thread. run then builds the base URL,
 * fetchHolidays asks the server where current data is, and parseHolidays downloads and filters it.
 * A list reaches the listener with code 0, parse failures send code 3, and request failures send
 * nothing. The task reads the instance fields when it runs, so a second call before then replaces
 * the query both runs will read.
 */
package com.evmerel.calendar.sdk.impl.festival;

import calendar.util.CalendarLogger;
import android.content.Context;
import android.text.TextUtils;

import com.evmerel.calendar.sdk.callbacks.OnFestivalGotListener;
import com.evmerel.calendar.sdk.models.FestivalInfo;
import com.evmerel.calendar.sdk.models.FestivalParams;
import com.evmerel.calendar.sdk.utils.LocaleUtils;
import com.evmerel.calendar.sdk.utils.NetUtils;
import com.evmerel.calendar.sdk.utils.SystemPropertyUtils;

import config.RemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FestivalOnline implements Runnable {

    private static final String TAG = "CalendarSDK";
    /**
     * Result code sent to the listener whenever the holiday document fails to parse or validate.
     */
    private static final int GOT_FESTIVAL_RET_ERROR = 3;
    /**
     * One worker thread shared by every instance, so queued updates run one after another in
     * submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private Context context;

    private FestivalQueryInfo queryInfo;
    private OnFestivalGotListener listener;


    private String getUpdateUrl() {

        // A non-empty system property replaces the host and is used as given, scheme included;
        // otherwise remote config supplies the host, with getSubscribeHost() as its default.
        String url = SystemPropertyUtils.get("com.evmerel.calendar.holiday.host", "");
        if (!"".equals(url)) {
            return String.format("%s/clientReq/holiday/holiday?", url);
        }

        String subscribeKey = "calendar_subscribe_key";
        StringBuilder query = new StringBuilder(String.format("https://%s/clientReq/holiday/holiday?",
                RemoteConfig.getInstance().getString(subscribeKey, getSubscribeHost())));

        return query.toString();
    }

    public void updateHolidayAsync(FestivalQueryInfo info, OnFestivalGotListener listener) {

        String areaName = FestivalParams.getAreaLongName(info.areaCode);
        // Stops before queuing when the area code has no long name; the listener is not called
        // then.
        if ("".equals(areaName)) {
            CalendarLogger.warn(TAG, "tryUpdateHolidayAsync getAreaLongName return null, stop update!");
            return;
        }

        this.listener = listener;
        this.queryInfo = info;

        // Writes the long name into the caller's query object, which parseHolidays later copies
        // into each FestivalInfo.
        queryInfo.area = areaName;

        //异步任务
        EXECUTOR.execute(this);

    }

    private List fetchHolidays(String url) {

        String area = FestivalParams.getAreaLongName(queryInfo.areaCode);
        String country = LocaleUtils.getShippingAreaCode();

        // Always sends dataVer 0, so any other version in the reply counts as new data; country
        // carries the area long name and countrycode the shipping area code.
        url += "country=" + area + "&dataVer=0" + "&countrycode=" + country;
        String json = NetUtils.getRemoteData(context, url, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);

            if (JSONObject.NULL.equals(jsonObject)) {
                return null;
            }

            // Only stat "200" with a resList object goes on; any other stat logs the server's msg
            // and returns null.
            String stat = jsonObject.optString("stat");
            if ("200".equals(stat)) {

                JSONObject resList = jsonObject.optJSONObject("resList");
                if (resList != null) {

                    String dataVer = resList.optString("dataVer").trim();
                    // A reply version of 0 equals the one requested, meaning nothing new.
                    if (dataVer.equals("0")) {
                        CalendarLogger.debug(TAG, "dataVer requested is same as reponsed");
                        return null;
                    }

                    String dataUrl = resList.optString("url");
                    // Second request: fetches the holiday document itself from the URL named in
                    // resList.
                    String result = NetUtils.getRemoteData(context, dataUrl, null);
                    if (TextUtils.isEmpty(result) || "".equals(dataVer)) {
                        CalendarLogger.debug(TAG, "update holiday..");
                        return null;
                    }

                    return parseHolidays(dataVer, result);
                }
            } else {
                CalendarLogger.debug(TAG, "not update holiday,msg " + jsonObject.optString("msg"));
            }

        } catch (JSONException e) {
            CalendarLogger.error(TAG, "fail to do update holiday, exception is ", e);

        }
        return null;
    }


    private List parseHolidays(String dataVer, String jsonData) {
        final String TAG_NAME = "names";

        final String TAG_HOLIDAYS = "holidays";
        final String TAG_DATE = "startDates";
        final String TAG_YEARS = "years";
        final String TAG_LANGS = "languages";
        final String TAG_VERSION = "version";

        CalendarLogger.debug(TAG, "jsonParser");

        try {
            // The window bounds must be numeric yyyymmdd strings; the filter below includes both
            // ends.
            int startDate = Integer.valueOf(queryInfo.startDate);
            int endData = Integer.valueOf(queryInfo.endDate);

            JSONObject object = new JSONObject(jsonData);

            if (JSONObject.NULL.equals(object)) {
                if (listener != null) {
                    listener.onFestivalGot(GOT_FESTIVAL_RET_ERROR, null);
                }
                return null;
            }

            CalendarLogger.debug(TAG, "System.currentTimeMillis()--" + System.currentTimeMillis());

            String version = object.optString(TAG_VERSION);
            JSONArray languages = object.optJSONArray(TAG_LANGS);
            // Without a version string or languages array the method skips to the error report
            // after this block.
            if (!"".equals(version)
                    && languages != null) {

                // When no entry equals queryInfo.language, the loop also leaves language on the
                // last entry, so name and language stay paired; an empty array leaves language
                // empty and index -1, which fails the data check below.
                int index = languages.length() - 1;  // default to the last language
                String language = "";
                for (int i = 0; i < languages.length(); i++) {
                    language = languages.optString(i);
                    if (TextUtils.equals(language, queryInfo.language)) {
                        index = i;
                        break;
                    }
                }

                CalendarLogger.debug(TAG, "language: " + language + ", index: " + index);

                JSONArray years = object.optJSONArray(TAG_YEARS);
                if (years != null) {
                    List holidays = new ArrayList();
                    // A missing year object or holidays array ends the whole parse with code 3 and
                    // drops holidays already collected.
                    for (int i = 0, len = years.length(); i < len; i++) {
                        JSONObject year = years.optJSONObject(i);
                        if (year == null) {
                            if (listener != null) {
                                listener.onFestivalGot(GOT_FESTIVAL_RET_ERROR, null);
                            }
                            return null;
                        }
                        JSONArray holidaysObj = year.optJSONArray(TAG_HOLIDAYS);
                        if (holidaysObj == null) {
                            if (listener != null) {
                                listener.onFestivalGot(GOT_FESTIVAL_RET_ERROR, null);
                            }
                            return null;
                        }
                        for (int j = 0; j < holidaysObj.length(); j++) {
                            JSONObject holiday = holidaysObj.optJSONObject(j);
                            if (holiday == null) {
                                if (listener != null) {
                                    listener.onFestivalGot(GOT_FESTIVAL_RET_ERROR, null);
                                }
                                return null;
                            }
                            String date = holiday.optString(TAG_DATE);
                            JSONArray names = holiday.optJSONArray(TAG_NAME);
                            // Entries missing a start date or names array are skipped without an
                            // error.
                            if (!"".equals(date) && names != null) {
                                String[] items = date.split("-");

                                int holiDate = -1;
                                if (items.length == 3) {
                                    // A date such as 2024-10-01 becomes 20241001 for comparison
                                    // with the window; any other shape leaves -1 and fails the
                                    // check below.
                                    holiDate = Integer.valueOf(items[0]) * 10000
                                            + Integer.valueOf(items[1]) * 100
                                            + Integer.valueOf(items[2]);
                                }
                                // Names are positional, one per entry of languages, picked by the
                                // index found above.
                                String name = names.optString(index);

                                //检测数据
                                if ("".equals(language) || "".equals(name) || -1 == holiDate) {
                                    if (listener != null) {
                                        listener.onFestivalGot(GOT_FESTIVAL_RET_ERROR, null);
                                    }
                                    return null;
                                }

                                // Holidays outside the window are dropped; an empty list still
                                // counts as success.
                                if ((holiDate >= startDate && holiDate <= endData)) {

                                    FestivalInfo festival = new FestivalInfo();
                                    festival.setLanguage(language);
                                    festival.setAreaCode(queryInfo.areaCode);
                                    festival.setArea(queryInfo.area);
                                    festival.setDate(holiDate + "");
                                    festival.setNames(name);

                                    holidays.add(festival);
                                }
                            }
                        }
                    }
                    return holidays;
                }
            }

            if (listener != null) {
                listener.onFestivalGot(GOT_FESTIVAL_RET_ERROR, null);
            }

        } catch (JSONException e) {
            CalendarLogger.error(TAG, "fail to json parser, exception is ", e);

            if (listener != null) {
                listener.onFestivalGot(GOT_FESTIVAL_RET_ERROR, null);
            }
        }

        return null;
    }


    public FestivalOnline(Context context) {
        this.context = context;
    }

    private String getSubscribeHost() {
        //获取选择的地区
        String country = LocaleUtils.getSelectedAreaCode();
        // Gives a default host only when the selected area is N or unknown, ignoring case; any
        // other area gives an empty host.
        if (!"N".equalsIgnoreCase(country) && !"unknown".equalsIgnoreCase(country)) {
            return "";
        }
        return "subscribe.example";
    }

    @Override
    public void run() {
        String url = getUpdateUrl();
        List festivals = fetchHolidays(url);
        // A null list is not reported here; failures inside parseHolidays have already sent code
        // 3.
        if (listener != null && festivals != null) {
            listener.onFestivalGot(0, festivals);
        }
    }
}
