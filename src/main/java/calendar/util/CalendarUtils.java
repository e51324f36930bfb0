/*
 * Static helpers for a calendar home-screen widget, grouped around four jobs: launching screens of
 * the separate calendar app, checking device and permission state, formatting dates, times and
 * colors, and reading view or package details. Every launch helper follows the same path: it runs
 * on a ThreadPoolUtil worker, checks that the calendar package is installed, shows the install
 * prompt if it is not, and otherwise builds an explicit Intent tagged with the widget's package
 * label and version. Several lookups are cached in static fields that later calls share, and
 * PendingIntent request codes come from one shared counter.
 */
package calendar.util;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.FtBuild;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewParent;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.evmerel.calendar.sdk.VivoTime;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.evmerel.widget.common.util.detector.DetectorHelper;
import com.google.gson.Gson;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.AgendaData;
import com.vivo.widget.calendar.model.EventInfo;

import device.DeviceUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members and is abstract, so it is never instantiated; the caches below live
 * for the whole process.
 */
public abstract class CalendarUtils {

    /**
     * Shared counter for PendingIntent request codes. nextRequestCode bumps it and
     * createEventPendingIntent then reads it directly, so both must keep that order.
     */
    public static int requestCode = 0;
    /**
     * One formatter shared by getCurrentTimezone and formatDateRangeSafe, built with the calendar
     * app's preferences file name.
     */
    private static final PreferenceUtils.DateRangeFormatter dateRangeFormatter = new PreferenceUtils.DateRangeFormatter("com.android.calendar_preferences");
    /**
     * Cached result of resolving the holiday content provider; stays null until a lookup succeeds.
     */
    private static ProviderInfo holidayProvider;

    /**
     * Cached version code of the calendar provider package; 0 means it has not been read yet.
     */
    private static int calendarVersionCode;
    /**
     * Cached display name of the assistant app, filled lazily by getAccountDisplayName.
     */
    private static String assistantPackage;
    /**
     * Cached display name of the notes app, filled lazily by getAccountDisplayName.
     */
    private static String notesPackage;

    /**
     * Pre-increments, so the first code handed out is 1. Each call yields a new code, which keeps
     * PendingIntents from replacing one another.
     */
    public static int nextRequestCode() {
        requestCode ++;
        return requestCode;
    }

    /**
     * Passes the callback straight through to the shared formatter, which decides when it runs.
     */
    public static String getCurrentTimezone(Context context, Runnable callback) {
        return dateRangeFormatter.getCurrentTimezone(context, callback);
    }

    /**
     * Returns null when the package manager is missing or this package cannot be found, so callers
     * put a possibly null version extra into their Intents.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            PackageManager mPackageManager = context.getPackageManager();
            if (mPackageManager != null) {
                versionName = mPackageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLogger.logDebug("UTILS", "Error finding package, exception: " + e);
        }
        return versionName;
    }

    /**
     * Opens the course overview screen with only FLAG_ACTIVITY_NEW_TASK and no ActivityOptions. It
     * differs from openCourseOverviewAnimated, which also clears the task and suppresses the
     * transition.
     */
    public static void openCourseOverview(final Context context) {
        // Runs on a worker thread because the installed-package check and the version lookup both
        // query the package manager.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!isPackageInstalled(context, "com.evmerel.calendar")) {
                    showInstallDialog(context);
                } else {
                    Intent schdeduleIntent = new Intent();
                    schdeduleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    schdeduleIntent.setComponent(new ComponentName("com.evmerel.calendar", "com.evmerel.calendar.course.CourseOverviewActivity"));
                    // The app_package and app_version extras tell the calendar app which widget
                    // started it; behavior marks this launch as coming from the add button.
                    schdeduleIntent.putExtra("app_package", "widget_agenda");
                    schdeduleIntent.putExtra("app_version", getAppVersionName(context));
                    schdeduleIntent.putExtra("behavior", "click_add");
                    try {
                        context.startActivity(schdeduleIntent);
                    } catch (Exception e) {
                        CalendarLogger.logException("UTILS", "gotoShceduleAgendaList catch exception:", e);
                    }
                }
            }
        });

    }

    /**
     * -1 is the sentinel for no start time, so the agenda opens without a beginTime extra.
     */
    public static void openCalendarAgendaList(final Context context) {
        openAgendaWithTime(context, -1);
    }

    /**
     * Two launch routes exist. Devices that support the agenda-list action get that action with
     * CLEAR_TOP, scoped by package. Other devices get ACTION_VIEW aimed at the agenda activity
     * with CLEAR_TASK. Either way, beginTime is added only when time is not -1.
     */
    public static void openAgendaWithTime(final Context context, final long time) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!isPackageInstalled(context, "com.evmerel.calendar")) {
                    showInstallDialog(context);
                } else {
                    Intent agendaIntent;
                    if (DeviceUtils.supportsAgendaListAction()) {
                        agendaIntent = new Intent("com.vivo.action.calendar.GO_TO_AGENDA_LIST");
                        agendaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (time != -1) {
                            agendaIntent.putExtra("beginTime", time);
                        }
                        agendaIntent.setPackage("com.evmerel.calendar");
                    } else {
                        agendaIntent = new Intent(Intent.ACTION_VIEW);
                        agendaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        if (time != -1) {
                            agendaIntent.putExtra("beginTime", time);
                        }
                        agendaIntent.setComponent(new ComponentName("com.evmerel.calendar", "com.evmerel.calendar.agenda.AgendaActivity"));
                    }
                    agendaIntent.putExtra("app_package", "widget_agenda");
                    agendaIntent.putExtra("app_version", getAppVersionName(context));
                    try {
                        // Zero enter and exit animation resources give no transition animation.
                        // Pinning the launch to the default display keeps the screen off secondary
                        // displays.
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(context, 0, 0);
                        options.setLaunchDisplayId(Display.DEFAULT_DISPLAY);
                        context.startActivity(agendaIntent, options.toBundle());
                    } catch (Exception e) {
                        CalendarLogger.logException("UTILS", "gotoCalendarAgendaList catch exception:", e);
                    }
                }
            }
        });
    }

    /**
     * Opens one event. The caller gives the content URI. The optional EventInfo supplies the begin
     * and end extras, and appType is forwarded as app_type.
     */
    public static void openEventView(final Context context, final Uri uri, final EventInfo info, final String appType) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!isPackageInstalled(context, "com.evmerel.calendar")) {
                    showInstallDialog(context);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Uses the same device check as openAgendaWithTime, so both flows pick the
                    // same task behavior: CLEAR_TOP where the agenda action is supported,
                    // CLEAR_TASK elsewhere.
                    if (DeviceUtils.supportsAgendaListAction()) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    intent.setData(uri);
                    if (info != null) {
                        // For the days-matter account, the begin time is now and the end time is
                        // one day (86400000 ms) after the event start. For example, a start of 0
                        // gives an end of 86400000. All other accounts pass the event's own start
                        // and end.
                        if ("Vivo Days Matter".equals(info.ownerAccount)) {
                            intent.putExtra("beginTime", System.currentTimeMillis());
                            intent.putExtra("endTime", info.start + 86400000L);
                        } else {
                            intent.putExtra("beginTime", info.start);
                            intent.putExtra("endTime", info.end);
                        }
                    }
                    intent.putExtra("app_package", "widget_agenda");
                    intent.putExtra("app_version", getAppVersionName(context));
                    intent.putExtra("app_type", appType);
                    intent.setPackage("com.evmerel.calendar");
                    try {
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(context, 0, 0);
                        options.setLaunchDisplayId(Display.DEFAULT_DISPLAY);
                        context.startActivity(intent, options.toBundle());
                    } catch (Exception e) {
                        CalendarLogger.logException("UTILS", "openEventView catch exception:", e);
                    }
                }
            }
        });
    }

    public static void openEvent(Context context, EventInfo eventInfo, String appType) {
        if (eventInfo == null) {
            return;
        }
        openEventView(context, Uri.parse("content://com.android.calendar/events/" + eventInfo.id), eventInfo, appType);
    }

    /**
     * Same target as openCourseOverview, but it clears the task, drops the behavior extra and
     * launches with no animation on the default display.
     */
    public static void openCourseOverviewAnimated(final Context context) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!isPackageInstalled(context, "com.evmerel.calendar")) {
                    showInstallDialog(context);
                } else {
                    Intent schdeduleIntent = new Intent();
                    schdeduleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    schdeduleIntent.setComponent(new ComponentName("com.evmerel.calendar", "com.evmerel.calendar.course.CourseOverviewActivity"));
                    schdeduleIntent.putExtra("app_package", "widget_agenda");
                    schdeduleIntent.putExtra("app_version", getAppVersionName(context));
                    try {
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(context, 0, 0);
                        options.setLaunchDisplayId(Display.DEFAULT_DISPLAY);
                        context.startActivity(schdeduleIntent, options.toBundle());
                    } catch (Exception e) {
                        CalendarLogger.logException("UTILS", "gotoShceduleAgendaList catch exception:", e);
                    }
                }
            }
        });
    }

    /**
     * Only the presence of the meta-data key on the calendar app matters; its value is ignored.
     * Any lookup failure, including the package being absent, yields false.
     */
    private static boolean hasClearTaskMetaData(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo("com.evmerel.calendar", PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            if (meta != null) {
                boolean hasClearTask = meta.containsKey("widget.calendar.hasClearTask");
                CalendarLogger.logVerbose("UTILS", "hasClearTaskMeteData hasClearTask = " + hasClearTask);
                return hasClearTask;
            }
        } catch (Exception e) {
            CalendarLogger.logDebug("UTILS", "hasClearTaskMeteData error = " + e);
        }
        return false;
    }

    /**
     * Reads the first run of digits in the product name as a number. For example, a name of X2340
     * gives 2340, which passes because it is at least 2334. 2303 and 2327 also pass. A name with
     * no digits yields false. A digit run too long for an int makes parseInt fail, leaving 0,
     * which fails every test.
     */
    private static boolean isAboveProjectVersion() {
        boolean isSupport = false;
        int projectVerision = 0;
        String rom = FtBuild.getProductName();
        final Pattern pattern = Pattern.compile("\\d+");
        final Matcher matcher = pattern.matcher(rom);
        if (matcher.find()) {
            try {
                projectVerision = Integer.parseInt(matcher.group());
                CalendarLogger.logVerbose("UTILS", "isAboveProjectVersion==" + projectVerision);
            } catch (Exception e) {
                CalendarLogger.logDebug("UTILS", "isAboveProjectVersion error=" + e);
            }
            isSupport = projectVerision >= 2334 || projectVerision == 2303 || projectVerision == 2327;
        }
        return isSupport;
    }

    /**
     * Decides whether the date label in a view is stale. Before the event starts, the expected
     * label comes from the day offset between the event's start day and today. During the event it
     * is the today string, and after the event it is always stale. An empty or null view is never
     * stale.
     */
    public static boolean isAgendaTitleExpired(Context context, TextView view, EventInfo info) {
        if (view == null || TextUtils.isEmpty(view.getText().toString())) {
            return false;
        }
        long infoStart = info.start;
        long infoEnd = info.end;
        long currentTime = System.currentTimeMillis();
        String realDate;
        if (currentTime < infoStart) {
            // Today's Julian day is computed with the current zone's GMT offset, so the offset
            // matches the event's startDay numbering. For example, a startDay two greater than
            // today gives offset 2.
            VivoTime vivoTime = new VivoTime(VivoTime.getCurrentTimezone());
            vivoTime.setToNow();
            int todayJulainDay = VivoTime.getJulianDay(currentTime, vivoTime.getGmtoff());
            realDate = getDateTitle(context, infoStart, info.startDay - todayJulainDay);
        } else if (currentTime > infoEnd) {
            return true;
        } else {
            // Uses the today string in every locale. getDateTitle, by contrast, gives a numeric
            // date for offset 0 outside Chinese locales.
            realDate = context.getString(R.string.agenda_today);
        }
        CalendarLogger.logVerbose("UTILS", "isAgendaTitleExpires realDate=" + realDate + ",titleDate=" + view.getText());
        // Any text difference counts as expired, including formatting differences, so the caller
        // redraws whenever the labels do not match exactly.
        return !TextUtils.equals(realDate, view.getText().toString());
    }

    /**
     * Maps NameNotFoundException to false; flag 0 asks for no extra package details.
     */
    private static boolean isPackageInstalled(Context context, String str) {
        PackageInfo localPackageInfo;
        try {
            localPackageInfo = context.getPackageManager().getPackageInfo(str, 0);
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLogger.logDebug("UTILS", "get package info error...");
            localPackageInfo = null;
        }
        return localPackageInfo != null;
    }

    /**
     * Walks up the parents and decides at the first AppWidgetHostView. It returns whether that
     * host's context package equals the fixed host package name. It returns false when no host
     * view is an ancestor.
     */
    public static boolean isAttachedToHiboard(View view) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof AppWidgetHostView) {
                String packageName = ((AppWidgetHostView) parent).getContext().getPackageName();
                CalendarLogger.logVerbose("UTILS", "widget attach to " + packageName);
                return TextUtils.equals(packageName, "com.vivo.hiboard");
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Applies to devices outside the permission project set: blocked only when the calendar
     * permissions are missing.
     */
    public static boolean isNotPermissionDevice(Context context) {
        return !isPermissionProject() && !PermissionUtils.hasCalendarPermissions(context);
    }

    /**
     * Applies to devices in the permission project set: blocked when the user has not authorized
     * the widget or the calendar permissions are missing.
     */
    public static boolean isPermissionRestricted(Context context) {
        return (isPermissionProject()) && (!CalendarPreferences.isAuthorized(context) || !PermissionUtils.hasCalendarPermissions(context));
    }

    /**
     * Combined rule: project devices need authorization plus permissions, and other devices need
     * permissions only. The project check runs twice per call and rereads build data each time.
     */
    public static boolean isFeatureBlocked(Context context) {
        return isPermissionRestricted(context) || isNotPermissionDevice(context);
    }

    /**
     * The setting must equal exactly 1. A missing setting reads as -1 and gives false, as does a
     * NoSuchMethodError.
     */
    public static boolean isNightModeUsed(Context context) {
        boolean isUsed = false;
        try {
            isUsed = Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used", -1) == 1;
        } catch (NoSuchMethodError ex) {
            CalendarLogger.logDebug("UTILS", "initNightModeSupported exception: " + ex.getMessage());
        }
        return isUsed;
    }

    public static boolean isHolidayProviderAvailable(Context context) {

        // Only a successful resolve is cached. When no provider is found, the lookup is repeated
        // on every later call.
        if (holidayProvider == null) {
            holidayProvider = context.getPackageManager().resolveContentProvider("com.vivo.calendar.holiday", PackageManager.MATCH_DEFAULT_ONLY);
        }
        return holidayProvider != null;
    }

    public static boolean isCalendarProviderSupported(Context context) {
        // A stored 0 is treated as not yet read. A null context with an empty cache leaves 0, so
        // the result is false without caching anything.
        if (calendarVersionCode == 0 && context != null) {
            calendarVersionCode = AppUtils2.getAppVersionCode(context, "com.android.providers.calendar");
        }
        return calendarVersionCode >= 41320;
    }

    /**
     * True when the product name or version passes any of four checks. The product name may meet
     * the numeric test in isAboveProjectVersion or contain one of two fixed model strings. The
     * software version is the part of the product version system property before the first
     * underscore, e.g. ABC_1.0 gives ABC, and passes if it contains a third model string.
     */
    public static boolean isPermissionProject() {
        String rom = FtBuild.getProductName();
        String softVersion = "";
        try {
            String productVersion = ReflectUtils2.getSystemProperty("ro.vivo.product.version");
            if (productVersion != null) {
                softVersion = productVersion.split("_")[0];
            }
        } catch (Exception e) {
            CalendarLogger.logDebug("UTILS", "isSupportPermissionProject error = " + e);
        }
        CalendarLogger.logVerbose("UTILS", "isSupportPermissionProject  mode=" + rom + ",softVersion=" + softVersion);
        return isAboveProjectVersion() || rom.contains("DPD2329") || rom.contains("PD2314D") || softVersion.contains("PD2324H");
    }

    /**
     * Copies every row of the cursor into an in-memory MatrixCursor, reading each value with
     * getString, so all values arrive as strings. Returns null for a null cursor. The source
     * cursor is left after its last row and is not closed; the caller still owns it.
     */
    public static MatrixCursor toMatrixCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] columnNames = cursor.getColumnNames();

        if (columnNames == null) {
            columnNames = new String[0];
        }
        MatrixCursor matrixCursor = new MatrixCursor(columnNames);

        String[] values = new String[cursor.getColumnCount()];
        // Rewinds before copying so rows before the cursor's current position are not skipped.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            for (int i = 0; i < values.length; i++) {
                values[i] = cursor.getString(i);
            }
            matrixCursor.addRow(values);
        }
        return matrixCursor;
    }

    /**
     * Notifies the detector at most once per calendar day, comparing year, month and day in the
     * default time zone. When no time has been stored (0 or less), it notifies at once. Each
     * notification then stores the current time as the new reference.
     */
    public static void notifyMemoryIfNewDay(Context context) {
        long lastDetectTime = CalendarPreferences.getLastDetectTime(context.getApplicationContext());
        if (lastDetectTime > 0) {
            Calendar current = new GregorianCalendar();
            Calendar lastDetectTimeCalendar = new GregorianCalendar();
            lastDetectTimeCalendar.setTimeInMillis(lastDetectTime);
            boolean isNotSameDay = (current.get(Calendar.YEAR) != lastDetectTimeCalendar.get(Calendar.YEAR)
                || current.get(Calendar.MONTH) != lastDetectTimeCalendar.get(Calendar.MONTH)
                || current.get(Calendar.DAY_OF_MONTH) != lastDetectTimeCalendar.get(Calendar.DAY_OF_MONTH));
            if (isNotSameDay) {
                DetectorHelper.notifyMemoryToDetector(context.getApplicationContext(), "com.vivo.widget.calendar", null);
                CalendarPreferences.setLastDetectTime(context.getApplicationContext(), System.currentTimeMillis());
            }
        } else {
            DetectorHelper.notifyMemoryToDetector(context.getApplicationContext(), "com.vivo.widget.calendar", null);
            CalendarPreferences.setLastDetectTime(context.getApplicationContext(), System.currentTimeMillis());
        }
    }

    /**
     * Rounds half up by adding 0.5 before truncating, using system display density. For example,
     * at density 3, 32 px gives 10.67 + 0.5 = 11.17, which becomes 11; 31 px gives 10.83, which
     * becomes 10.
     */
    public static int pxToDp(float px) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Calls a hidden setNightMode on the canvas through reflection. Only IllegalArgumentException
     * is caught and logged here.
     */
    public static void setCanvasNightMode(Canvas canvas, int nightMode) {
        try {
            Class cls = ReflectUtils2.loadClass("android.graphics.BaseCanvas");
            ReflectUtils2.invokeMethod(canvas, "setNightMode", cls, nightMode);
        } catch (IllegalArgumentException ex) {
            CalendarLogger.logVerbose("ScreenUtils", "setNightMode exception: " + ex.getMessage());
        }
    }

    /**
     * Asks the system to open the bundled calendar APK from a fixed system path with the APK MIME
     * type. The extras mark it as a system install and carry a localized tip. Any failure, such as
     * no activity handling the Intent, is only logged.
     */
    private static void showInstallDialog(Context context) {
        try {
            File file = new File("/system/custom/app/VivoCalendar/VivoCalendar.apk");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("system_install", true);
            intent.putExtra("install_tip", context.getString(R.string.start_cal_to_init));
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");
            intent.setDataAndType(Uri.fromFile(file), type);
            context.startActivity(intent);
        } catch (Exception e) {
            CalendarLogger.logDebug("UTILS", "show install app dialog error...");
        }

    }

    /**
     * Opens the calendar app's routing entry, the same data URI and time/epoch type used by
     * createEventPendingIntent. The key_route_type extra is fixed to the widget-to-delegate route.
     */
    public static void openCalendarDelegate(final Context context) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!isPackageInstalled(context, "com.evmerel.calendar")) {
                    showInstallDialog(context);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("key_route_type", "widget_to_delegate");
                    intent.setDataAndType(Uri.parse("content://com.android.calendar/"), "time/epoch");
                    intent.setPackage("com.evmerel.calendar");
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        CalendarLogger.logException("UTILS", "openCalendarDelegate catch exception:", e);
                    }
                }
            }
        });
    }

    public static void openCalendarTime(final Context context, final long millis) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!isPackageInstalled(context, "com.evmerel.calendar")) {
                    showInstallDialog(context);
                } else {
                    Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                    builder.appendPath("time");
                    ContentUris.appendId(builder, millis);
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
                    // If the calendar app declares the clear-task meta-data, the task is kept and
                    // from_widget is set, so the app handles it. Otherwise the task is cleared
                    // here.
                    if (hasClearTaskMetaData(context)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("from_widget", true);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    intent.putExtra("app_package", "widget_calendar");
                    intent.putExtra("app_version", getAppVersionName(context));
                    try {
                        intent.setPackage("com.evmerel.calendar");
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(context, 0, 0);
                        options.setLaunchDisplayId(Display.DEFAULT_DISPLAY);
                        context.startActivity(intent, options.toBundle());
                    } catch (Exception e) {
                        CalendarLogger.logDebug("UTILS", "fail to start calendar homepage, exception is " + e);
                    }
                }
            }
        });
    }


    /**
     * Starts at the view's parent, not the view itself, and returns the nearest AppWidgetHostView
     * ancestor, or null once the chain ends.
     */
    private static AppWidgetHostView findWidgetHostView(View view) {
        if (view != null) {
            do {
                if (view.getParent() == null) {
                    return null;
                }
                view = (View) view.getParent();
                if (view instanceof AppWidgetHostView) {
                    return (AppWidgetHostView) view;
                }
            } while (view != null);
        }
        return null;
    }

    /**
     * Rebuilds the color as a #AARRGGBB string with the given alpha text and parses it. Each
     * channel is padded to two hex digits, e.g. red 10 becomes 0a. For example, srcColor
     * 0xFF0A0B0C with alpha 80 gives #800a0b0c. The source alpha is discarded, and alpha must be
     * two hex digits for parseColor to accept the string.
     */
    public static int toHexColor(int srcColor, String alpha) {
        StringBuffer buffer = new StringBuffer();
        int colorRed = Color.red(srcColor);
        int colorGreen = Color.green(srcColor);
        int colorBlue = Color.blue(srcColor);
        String colorRedHex = Integer.toHexString(colorRed);
        String colorGreenHex = Integer.toHexString(colorGreen);
        String colorBlueHex = Integer.toHexString(colorBlue);
        if (colorRedHex.length() == 1) {
            colorRedHex = "0" + colorRedHex;
        }

        if (colorGreenHex.length() == 1) {
            colorGreenHex = "0" + colorGreenHex;
        }

        if (colorBlueHex.length() == 1) {
            colorBlueHex = "0" + colorBlueHex;
        }
        buffer.append("#").append(alpha)
                .append(colorRedHex).append(colorGreenHex).append(colorBlueHex);
        return Color.parseColor(buffer.toString());
    }

    /**
     * -1 means no single event and gives the events collection URI; any other id, including other
     * negative values, is appended as an item id.
     */
    public static Uri buildEventUri(long eventId) {
        String eventUriStr;
        if (eventId != -1) {
            eventUriStr = "content://com.android.calendar/events/" + eventId;
        } else {
            eventUriStr = "content://com.android.calendar/events";
        }
        return Uri.parse(eventUriStr);
    }

    /**
     * Code 1 resets and starts frame detection for the module; code 0 ends it; any other code does
     * nothing.
     */
    public static void setFrameDetect(int code, String module) {
        if (code == 1) {
            DetectManager.getInstance().resetFrameState(module);
            DetectManager.getInstance().frameDetectBegin(module, true);
        } else if (code == 0) {
            DetectManager.getInstance().frameDetectEnd(module);
        }
    }

    /**
     * Returns the earliest start or end time strictly after now among all events, i.e. the next
     * moment the agenda changes. For example, if now is 1000 and events run 500–2000 and
     * 1500–3000, the candidates are 2000, 1500 and 3000, giving 1500. Returns -1 for null data and
     * Long.MAX_VALUE when no boundary lies ahead.
     */
    public static long getNextEventTime(AgendaData agendaData) {
        if (agendaData == null) {
            return -1;
        }
        long nextMinuteTime = Long.MAX_VALUE;
        List<EventInfo> allEventsList = agendaData.events;
        long start;
        long end;
        for (EventInfo eventInfo : allEventsList) {
            end = eventInfo.end;
            start = eventInfo.start;
            if (start < nextMinuteTime && start > System.currentTimeMillis()) {
                nextMinuteTime = start;
            }
            if (end < nextMinuteTime && end > System.currentTimeMillis()) {
                nextMinuteTime = end;
            }
        }
        return nextMinuteTime;

    }

    /**
     * False for a null context or when there is no active network; otherwise reports whether the
     * active network is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    /**
     * True when at least one widget instance is bound to the given provider.
     */
    public static boolean hasAppWidgets(Context context, ComponentName provider) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgets = appWidgetManager.getAppWidgetIds(provider);
        return appWidgets.length > 0;
    }

    /**
     * Fills the time fields from the millis while the zone is UTC. It then changes the zone
     * without recomputing, so normalize(true) works from those same field values in the target
     * zone. A null result gets a fresh object that the caller never sees.
     */
    public static long normalizeInTimezone(VivoTime result, long timeMillis, String timezone) {
        if (result == null) {
            result = new VivoTime();
        }
        result.mTimezone = VivoTime.UTC_TIMEZONE;
        result.set(timeMillis);
        result.mTimezone = timezone;
        return result.normalize(true);
    }

    /**
     * Asks the launcher host to stop or allow horizontal and vertical scroll interception for this
     * widget. It reflectively calls a host-view command method with command 200 and a bundle
     * holding the widget id, both flags and the flattened provider name. Without a host view it
     * does nothing, and any reflection failure is only logged.
     */
    public static void setScrollDisabled(ComponentName componentName,View remoteViews,
                                         int appWidgetId, boolean horizontalIntercepted, boolean verticalIntercepted) {
        CalendarLogger.logVerbose("UTILS", "disableHorizontalVerticalScroll widgetId = " + appWidgetId + ", disableHorizontal = " + horizontalIntercepted + ", disableVertical = " + verticalIntercepted);
        AppWidgetHostView hostview = findWidgetHostView(remoteViews);
        if (hostview != null) {
            Bundle extras = new Bundle();
            extras.putInt("widgetId", appWidgetId);
            extras.putBoolean("horizontal_intercepted", horizontalIntercepted);
            extras.putBoolean("vertical_intercepted", verticalIntercepted);
            extras.putString("provider", componentName.flattenToString());
            try {
                Method commandMethod = ReflectUtils2.getDeclaredMethodQuietly(hostview.getClass(), "onCommandToLauncherExtra", Integer.TYPE, Bundle.class);
                commandMethod.invoke(hostview, 200, extras);
            } catch (Exception e) {
                CalendarLogger.logVerbose("UTILS", "disableHorizontalVerticalScroll: error");
            }
        }
    }

    /**
     * Rounds to the nearest pixel using the context's density; e.g. 10 dp at density 2.75 gives
     * 27.5, which rounds to 28.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String formatDateTime(Context context, long millis, int flags) {
        return DateUtils.formatDateTime(context, millis, flags);
    }

    public static String formatDateRange(Context context, long startMillis, long endMillis, int flags) {
        return DateUtils.formatDateRange(context, startMillis, endMillis, flags).toString();
    }

    /**
     * Goes through the shared preferences-backed formatter instead of calling DateUtils directly,
     * as formatDateRange does.
     */
    public static String formatDateRangeSafe(Context context, final long startMillis, final long endMillis, int flags) {
        return dateRangeFormatter.formatDateRange(context, startMillis, endMillis, flags);
    }

    /**
     * In Chinese locales, offsets 0, 1 and 2 map to today, tomorrow and the day after tomorrow
     * strings, and every other offset, including negatives, gives a numeric date. Other locales
     * always get the numeric date.
     */
    public static String getDateTitle(Context context, long start, int offset) {
        if (LocaleUtils2.isChineseLocale()) {
            switch (offset) {
                case 0:
                    return context.getString(R.string.agenda_today);
                case 1:
                    return context.getString(R.string.agenda_tomorrow);
                case 2:
                    return context.getString(R.string.agenda_after_tomorrow);
                default:
                    return formatDateTime(context, start, DateUtils.FORMAT_NUMERIC_DATE);
            }
        } else {
            return DateUtils.formatDateTime(context, start, DateUtils.FORMAT_NUMERIC_DATE);
        }
    }

    /**
     * Uses the locale's best pattern for the a skeleton, giving only the AM/PM marker;
     * formatTime's 12-hour output leaves that marker out.
     */
    public static CharSequence getAmPmText(long startMilliseconds) {
        String timePattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "a");
        return DateFormat.format(timePattern, new Date(startMilliseconds));
    }

    /**
     * Wraps the routing Intent in an immutable activity PendingIntent. A non-null event is
     * serialized to JSON with Gson under key_event_info. A fresh request code keeps PendingIntents
     * apart, and FLAG_CANCEL_CURRENT cancels any existing match before creating the new one.
     */
    public static PendingIntent createEventPendingIntent(Context context, String routeType, EventInfo info) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_route_type", routeType);
        if (info != null) {
            Gson gson = new Gson();
            intent.putExtra("key_event_info", gson.toJson(info));
        }
        intent.setDataAndType(Uri.parse("content://com.android.calendar/"), "time/epoch");
        intent.setPackage("com.evmerel.calendar");
        nextRequestCode();
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static int getCharacterWidth(String text, Paint p) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        // On newer ROM versions, measures with a hidden Paint method through reflection and
        // truncates the result to int. Any failure falls through to the fallback.
        if (RomVersion.getInstance().isVersion14OrLater()) {
            try {
                Method measureTextUseFLayoutMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                float characterWidthForVersion4 = Float.parseFloat("" + measureTextUseFLayoutMethod.invoke(p, text));
                return (int) characterWidthForVersion4;
            } catch (Exception e) {
                CalendarLogger.logDebug("UTILS", "getCharacterWidth error" + e);
            }
        }
        return getCharacterWidthFallback(text, p);
    }

    /**
     * Calls a hidden updatePaint so the paint's state is refreshed before measuring; if that call
     * fails, it still measures with the paint as it is.
     */
    private static int getCharacterWidthFallback(String text, Paint p) {
        try {
            Method updatePaint = Paint.class.getDeclaredMethod("updatePaint");
            updatePaint.setAccessible(true);
            updatePaint.invoke(p);
        } catch (Exception e) {
            CalendarLogger.logDebug("UTILS", "getCharacterWidthRom13 error=" + e);
        }
        return (int) p.measureText(text);
    }

    /**
     * Clamps alpha to 0..1 and scales it to 0..255, then replaces the color's alpha byte. For
     * example, alpha 0.5 gives 127 (0x7F) and color 0xFF123456 becomes 0x7F123456. Alpha above 127
     * sets the sign bit, which is still a valid ARGB int.
     */
    public static int applyAlpha(float alpha, int color) {
        int alphaBits = Math.min(255, Math.max(0, (int) (alpha * 255.f)));
        color = color & 0xFFFFFF;
        return (alphaBits << 24) + color;
    }

    /**
     * Uses device-protected storage so these preferences can be read before the user unlocks the
     * device.
     */
    public static SharedPreferences getCalendarPreferences(Context context) {
        return context.createDeviceProtectedStorageContext()
            .getSharedPreferences("com.vivo.widget.calendar", Context.MODE_PRIVATE);
    }

    /**
     * Returns the instant of midnight at the start of the given Julian day in the given time zone.
     */
    public static long julianDayToMillis(int julianDay, String timezone) {
        VivoTime vivoTime = new VivoTime(timezone);
        vivoTime.setJulianDay(julianDay);
        vivoTime.setHour(0);
        vivoTime.setMinute(0);
        vivoTime.setSecond(0);
        return vivoTime.getTimeInMillis();
    }

    /**
     * Raises HSV saturation by 30 percent, capped at 1; for example 0.5 becomes 0.65 and 0.9 is
     * capped at 1.0. Hue and value are unchanged.
     */
    public static int boostSaturation(int eventColor) {
        // One specific color is swapped for another before saturating
        if (eventColor == 0xFF736357) {
            eventColor = 0xFF7EA9FF;
        }

        float[] hsv = new float[3];
        Color.colorToHSV(eventColor, hsv);

        hsv[1] = Math.min(hsv[1] * 1.3f, 1f);

        return Color.HSVToColor(hsv);
    }

    /**
     * Maps known account names to localized labels and returns any other name unchanged; an empty
     * or null name gives an empty string. The notes and assistant names come from the installed
     * apps' labels and are cached, but an empty result is looked up again on the next call.
     */
    public static String getAccountDisplayName(Context context, String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return "";
        }

        switch (accountName) {
            case "Course account":
                return context.getString(R.string.course_account);
            case "Birthday":
                return context.getString(R.string.birthday);
            case "Vivo Days Matter":
                return context.getString(R.string.vivo_days_matter);
            case "Vivo Anniversary":
                return context.getString(R.string.vivo_anniversary);
            case "Local calendar":
                return context.getString(R.string.local_calendar);
            case "Vivo Others":
                return context.getString(R.string.vivo_others);
            case "vivo life":
                return context.getString(R.string.vivo_life);
            case "vivo work":
                return context.getString(R.string.vivo_work);
            case "bbknotes":
                if (TextUtils.isEmpty(notesPackage)) {
                    notesPackage = AppUtils2.getAppName(context, "com.android.notes");
                }

                return notesPackage;
            case "Assistant":
                if (TextUtils.isEmpty(assistantPackage)) {
                    assistantPackage = AppUtils2.getAppName(context, "com.vivo.assistant");
                }

                return assistantPackage;
            default:
                return accountName;
        }
    }

    /**
     * Uses the default time zone. The 12-hour pattern has no AM/PM marker, e.g. 13:05 gives 1:05,
     * so callers pair it with getAmPmText.
     */
    public static String formatTime(long milliseconds, boolean is24HourFormat) {
        Date date = new Date(milliseconds);
        CharSequence formatted;
        if (is24HourFormat) {
            formatted = DateFormat.format("HH:mm", date);
        } else {
            formatted = DateFormat.format("h:mm", date);
        }

        return formatted.toString();
    }

    /**
     * Date format: yyyy-MM-dd
     */
    public static String formatDate(long milliseconds) {
        Date date = new Date(milliseconds);
        // Digits follow the default formatting locale, so the output is not always ASCII digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault(Locale.Category.FORMAT));

        return sdf.format(date);
    }
}
