/*
 * Turns UI interactions into analytics calls and widget broadcasts, all reached through one lazily
 * created shared instance. Most report methods build a fresh string map, usually with tab_type
 * taken from the desktop type and ass_col from the night-mode flag, then pass it with a fixed
 * event ID to EventTransferProxy.traceEvent on the caller's thread. reportSimpleAgendaEnabled,
 * reportVoiceAgendaEnabled and reportEventAgendaEnabled instead hand a Runnable to an executor,
 * which first checks a feature-blocked flag and whether events exist. The widget methods build an
 * explicit intent, tag it with a widget_data_style extra, and post it to the main looper to be
 * sent 30 seconds later.
 */
package app.report;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import java.util.HashMap;
import java.util.Map;

import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import calendar.util.DesktopUtils;
import calendar.util.LocaleUtils2;
import calendar.util.ThreadPoolUtil;
import calendar.widget.EventLoader;

public final class DataReporter {
    /**
     * Bound to the main looper, so each delayed broadcast runs on the main thread, whichever
     * thread asked for it.
     */
    private Handler handler;
    /**
     * 30 * 1000 = 30000 ms, so each widget broadcast goes out 30 seconds after it is requested.
     */
    private final long delayMillis = 30 * 1000;
    /**
     * This is always the application context taken in getInstance, so the long-lived singleton
     * never pins a short-lived context such as an activity.
     */
    private final Context context;
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile DataReporter instance;

    /**
     * 延时发送广播数据到桌面小部件
     * @param intent 要发送的广播Intent，一般为数据上报的信息
     */
    private void sendDelayedBroadcast(Intent intent) {
        // When isOverseas() returns true, the intent is dropped without being posted, so no widget
        // broadcast happens at all.
        if (LocaleUtils2.isOverseas()){
            CalendarLogger.logVerbose("DataReportAssistor", "overseas products don't report");
            return;
        }
        Runnable sendTask = () -> context.sendBroadcast(intent);
        // Each call posts its own runnable and nothing removes earlier ones, so two calls made
        // within 30 seconds send two broadcasts.
        handler.postDelayed(sendTask, delayMillis);
    }
    /**
     * Private, so instances come only from getInstance; the main-looper Handler is created here,
     * once for the shared instance.
     */
    private DataReporter(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }
    /**
     * Maps DesktopUtils.getDesktopType to a tab label: 0 gives "A", and any other value gives "B".
     */
    private String getTabType() {
        return DesktopUtils.getDesktopType(context) == 0 ? "A" : "B";
    }
    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists, and the second check inside the lock stops two racing threads from both constructing
     * it. Only the first caller's context is used, reduced to its application context; context
     * arguments on later calls are ignored. A null context on that first call throws
     * NullPointerException at getApplicationContext.
     */
    public static DataReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (DataReporter.class) {
                if (instance == null) {
                    instance = new DataReporter(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    /**
     * The fixed action and explicit component send every widget broadcast to one receiver class.
     * The widget_data_style extra added by each caller is what tells the message kinds apart.
     */
    private Intent createWidgetIntent(){
        Intent intent = new Intent();
        intent.setAction("com.vivo.calendar.widget_dataReport");
        intent.setComponent(new ComponentName("com.evmerel.calendar", "com.evmerel.calendar2.widgetDataReport.CalendarWidgetDataReceiver"));
        return intent;
    }
    /**
     * Encodes true as "1" and false as "2"; nightFlag below uses the same encoding for ass_col.
     */
    private String scheduleFlag(boolean isExist) {
        return isExist ? "1" : "2";
    }
    private String nightFlag(boolean isNightMode) {
        return isNightMode ? "1" : "2";
    }
    //数据上报——查看日程权限的弹窗
    public void reportEventPermissionExposure(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportEventPermissionExposure isNight = " + isNightMode);
        // Each call builds its own HashMap, so concurrent reports from different threads share no
        // parameter state.
        Map<String, String> params = new HashMap<>();
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        // traceEvent is called directly on the caller's thread with this method's fixed event ID,
        // and the null third argument is passed as is.
        EventTransferProxy.traceEvent("A524", "A524|3|2|7", null, params);
    }

    //数据上报——取消识别日程操作
    public void reportEventRecognizeClickCancel(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportEventRecognizeClickCancel isNight = " + isNightMode);
        Map<String, String> params = new HashMap<>();
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        // This sends the same tab_type and ass_col pair as reportEventPermissionExposure; only the
        // event ID string differs.
        EventTransferProxy.traceEvent("A524", "A524|3|5|10", null, params);
    }

    //数据上报——查看日程滑动
    public void reportEventViewStartScroll(String operation, boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportEventViewStartScroll isNight = " + isNightMode + ", direction = " + operation);
        Map<String, String> params = new HashMap<>();
        // The operation value is passed through unchecked, and a null operation is stored in the
        // HashMap as a null value.
        params.put("operation_type", operation);
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        EventTransferProxy.traceEvent("A524", "A524|3|1|91", null, params);
    }

    //数据上报——日程点击
    public void reportScheduleClick(String clickArea) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportScheduleClick clickArea = " + clickArea);
        Map<String, String> params = new HashMap<>();
        // This method and reportScheduleViewStartScroll send no ass_col, since neither takes a
        // night-mode flag.
        params.put("click_area", clickArea);
        params.put("tab_type", getTabType());
        EventTransferProxy.traceEvent("A524", "A524|5|1|10", null, params);
    }

    //数据上报——日程滑动
    public void reportScheduleViewStartScroll(String operation) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportScheduleViewStartScroll direction = " + operation);
        Map<String, String> params = new HashMap<>();
        params.put("operation_type", operation);
        params.put("tab_type", getTabType());
        EventTransferProxy.traceEvent("A524", "A524|5|1|91", null, params);
    }



    //数据上报——微件点击事件
    public void reportSimpleAgendaClick(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportSimpleAgendaClick " + isNightMode);
        Map<String, String> params = new HashMap<>();
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        // A click sends tab_type and ass_col only, while the exposure and enabled reports for this
        // widget also send if_sch.
        EventTransferProxy.traceEvent("A524", "A524|1|1|10", null, params);
    }

    //数据上报——微件入驻事件
    public void reportSimpleAgendaEnabled(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportSimpleAgendaEnabled " + isNightMode);
        // Unlike reportSimpleAgendaExposure, where the caller supplies the flag, if_sch is
        // computed here inside a Runnable given to ThreadPoolUtil's executor. isNightMode is
        // captured by the Runnable, and context and getTabType are reached through the enclosing
        // instance.
        ThreadPoolUtil.getInstance().getSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // When isFeatureBlocked returns true, the Runnable exits before querying events,
                // so nothing is traced for this call.
                if(CalendarUtils.isFeatureBlocked(context)){
                    CalendarLogger.logVerbose("DataReportAssistor", "No Permission, so return report");
                    return;
                }
                // if_sch becomes "1" when checkEventExists returns true and "2" otherwise. The
                // arguments here (1, true) differ from those of the voice variant (3, true) and
                // the event-list variant (10, false).
                boolean isExist = EventLoader.checkEventExists(context, 1, true);
                Map<String, String> params = new HashMap<>();
                params.put("tab_type", getTabType());
                params.put("ass_col", nightFlag(isNightMode));
                params.put("if_sch", scheduleFlag(isExist));
                EventTransferProxy.traceEvent("A524", "A524|1|1|7", null, params);
            }
        });
    }

    //数据上报——微件曝光事件，传入是否有日程
    public void reportSimpleAgendaExposure(boolean isNightMode, boolean isExist) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportSimpleAgendaExposure isNight = " + isNightMode + ", hasSchedule = " + isExist);
        Map<String, String> params = new HashMap<>();
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        // The caller decides if_sch here, so no event query is made and the trace happens
        // immediately.
        params.put("if_sch", scheduleFlag(isExist));
        EventTransferProxy.traceEvent("A524", "A524|1|2|7", null, params);
    }

    //数据上报——微件中语音日程按钮点击事件
    public void reportVoiceAgendaClick(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportVoiceAgendaClick isNight = " + isNightMode);
        Map<String, String> params = new HashMap<>();
        // reportVoiceAgendaClick and reportVoiceEventClick share event ID A524|2|1|10; only
        // click_area tells them apart, with "2" here and "1" there.
        params.put("click_area", "2");
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        EventTransferProxy.traceEvent("A524", "A524|2|1|10", null, params);
    }

    //数据上报——微件中语音日程按钮人驻事件
    public void reportVoiceAgendaEnabled(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportVoiceAgendaEnabled " + isNightMode);
        // Follows the same flow as reportSimpleAgendaEnabled: a feature-blocked check, then the
        // event query, then the trace, all inside the Runnable.
        ThreadPoolUtil.getInstance().getSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if(CalendarUtils.isFeatureBlocked(context)){
                    CalendarLogger.logVerbose("DataReportAssistor", "No Permission, so return report");
                    return;
                }
                // hasEvent is mapped through scheduleFlag, giving "1" when events exist and "2"
                // when they do not.
                boolean hasEvent = EventLoader.checkEventExists(context, 3, true);
                Map<String, String> params = new HashMap<>();
                params.put("tab_type", getTabType());
                params.put("ass_col", nightFlag(isNightMode));
                params.put("if_sch", scheduleFlag(hasEvent));
                EventTransferProxy.traceEvent("A524", "A524|2|1|7", null, params);
            }
        });
    }

    //数据上报——微件中语音日程按钮曝光事件
    public void reportVoiceAgendaExposure(boolean isNightMode, boolean hasEvent) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportVoiceAgendaExposure isNight = " + isNightMode + ", hasSchedule = " + hasEvent);
        Map<String, String> params = new HashMap<>();
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        params.put("if_sch", scheduleFlag(hasEvent));
        EventTransferProxy.traceEvent("A524", "A524|2|7|7", null, params);
    }

    //数据上报——语音日程中取消创建按钮点击事件
    public void reportVoiceCreateCancel(boolean isClickCancelBtn, boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportVoiceCreateCancel isNight = " + isNightMode + ", isUseClickCancel = " + isClickCancelBtn);
        Map<String, String> params = new HashMap<>();
        // operation_source is "1" when isClickCancelBtn is true and "2" when it is false.
        if (isClickCancelBtn) {
            params.put("operation_source", "1");
        } else {
            params.put("operation_source", "2");
        }
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        EventTransferProxy.traceEvent("A524", "A524|2|4|10", null, params);
    }

    //数据上报——语音日程中创建按钮点击事件
    public void reportVoiceCreateClick(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportVoiceCreateClick isNight = " + isNightMode);
        Map<String, String> params = new HashMap<>();
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        EventTransferProxy.traceEvent("A524", "A524|2|3|10", null, params);
    }

    //数据上报——语音日程创建失败事件
    public void reportVoiceCreateFailure(String failCode, boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportVoiceCreateFailure isNight = " + isNightMode + ", failCode" + failCode);
        Map<String, String> params = new HashMap<>();
        // failCode goes out verbatim as fail_reason and is not checked here; a null value is kept
        // in the map.
        params.put("fail_reason", failCode);
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        EventTransferProxy.traceEvent("A524", "A524|2|3|3352", null, params);
    }

    /**
     * Sends the same parameters as reportVoiceCreateClick. Its event ID shares the A524|2|3 prefix
     * with the click and failure reports and differs only in the last field.
     */
    public void reportVoiceCreateSuccess(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportVoiceCreateSuccess isNight = " + isNightMode);
        Map<String, String> params = new HashMap<>();
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        EventTransferProxy.traceEvent("A524", "A524|2|3|3350", null, params);
    }

    /**
     * Sends the same tab_type and ass_col pair as reportVoiceCreateSuccess, traced under its own
     * event ID.
     */
    public void reportVoiceCreateSuccessSkip(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportVoiceCreateSuccessSkip isNight = " + isNightMode);
        Map<String, String> params = new HashMap<>();
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        EventTransferProxy.traceEvent("A524", "A524|2|6|186", null, params);
    }

    //数据上报——语音日程中展示日程按钮点击事件
    public void reportVoiceEventClick(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportVoiceEventClick isNight = " + isNightMode);
        Map<String, String> params = new HashMap<>();
        params.put("click_area", "1");
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        // click_area is hard-coded to "1" here, which separates this event from
        // reportVoiceAgendaClick under the shared event ID.
        EventTransferProxy.traceEvent("A524", "A524|2|1|10", null, params);
    }

    //数据上报——语音日程权限弹窗曝光上报
    public void reportVoicePermissionExposure(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportVoicePermissionExposure isNight = " + isNightMode);
        Map<String, String> params = new HashMap<>();
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        EventTransferProxy.traceEvent("A524", "A524|2|2|7", null, params);
    }

    //数据上报——语音日程中取消识别日程功能
    public void reportVoiceRecognizeClickCancel(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportVoiceRecognizeClickCancel isNight = " + isNightMode);
        Map<String, String> params = new HashMap<>();
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        EventTransferProxy.traceEvent("A524", "A524|2|5|10", null, params);
    }

    /**
     * Sends a widget_disable message naming pkg after the 30-second delay, and only when
     * isOverseas() is false. Nothing is traced through EventTransferProxy.
     */
    public void disableWidget(String pkg){
        Intent intent = createWidgetIntent();
        intent.putExtra("widget_data_style", "widget_disable");
        intent.putExtra("pkg", pkg);
        sendDelayedBroadcast(intent);
    }

    /**
     * Works like disableWidget but adds a status extra; pkg and status are forwarded unchanged,
     * null included.
     */
    public void addOrRemoveWidget(String pkg,String status){
        Intent intent = createWidgetIntent();
        intent.putExtra("widget_data_style", "widget_add_or_remove");
        intent.putExtra("pkg", pkg);
        intent.putExtra("status", status);
        sendDelayedBroadcast(intent);
    }
    //日历模块中日历按钮点击事件上报
    public void reportCalendarClick(String btmName) {
        // Only btm_name is sent, with no tab_type or ass_col, and the log line does not include
        // btmName.
        CalendarLogger.logVerbose("DataReportAssistor", "reportCalendarClick");
        Map<String, String> params = new HashMap<>();
        params.put("btm_name", btmName);
        EventTransferProxy.traceEvent("A524", "A524|6|1|10", null, params);
    }

    //日历模块上报日历控件的曝光事件
    public void reportCalendarExposure() {
        CalendarLogger.logVerbose("DataReportAssistor", "reportCalendarExposure");
        Map<String, String> params = new HashMap<>();
        // This method and reportCalendarSlide send only the fixed __vcode_ entry, with no tab_type
        // or ass_col.
        params.put("__vcode_", "vcode");
        EventTransferProxy.traceEvent("A524", "A524|6|1|7", null, params);
    }

    //日历控件展示区域滑动
    public void showCalendarZoneSlide(){
        // Carries no pkg extra, so widget_data_style alone identifies the message; it is delayed
        // 30 seconds like the other widget broadcasts.
        Intent intent = createWidgetIntent();
        intent.putExtra("widget_data_style", "widget_calendar_show_zone_slide");
        sendDelayedBroadcast(intent);
    }

    //日历板块滑动事件
    public void reportCalendarSlide() {
        CalendarLogger.logVerbose("DataReportAssistor", "reportCalendarSlide");
        Map<String, String> params = new HashMap<>();
        params.put("__vcode_", "vcode");
        EventTransferProxy.traceEvent("A524", "A524|6|1|91", null, params);
    }

    //日历标题点击事件
    public void onCalendarTitleClicked() {
        // Uses the same pattern as showCalendarZoneSlide with a different widget_data_style value.
        Intent intent = createWidgetIntent();
        intent.putExtra("widget_data_style", "widget_calendar_title_clicked");
        sendDelayedBroadcast(intent);
    }

    //日历模块中日程板块点击事件上报
    public void reportCalendarViewClick(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportCalendarViewClick isNight = " + isNightMode);
        Map<String, String> params = new HashMap<>();
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        EventTransferProxy.traceEvent("A524", "A524|4|1|10", null, params);
    }

    //日历模块中日程按钮人驻事件
    public void reportCalendarViewEnabled(boolean isNightMode) {
        // Unlike the other Enabled reports, this one runs synchronously, makes no feature-blocked
        // check and sends no if_sch.
        CalendarLogger.logVerbose("DataReportAssistor", "reportCalendarViewEnabled isNight = " + isNightMode);
        Map<String, String> params = new HashMap<>();
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        EventTransferProxy.traceEvent("A524", "A524|4|1|7", null, params);
    }

    //日历模块中日程按钮曝光事件
    public void reportCalendarViewExposure(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportCalendarViewExposure isNight = " + isNightMode);
        Map<String, String> params = new HashMap<>();
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        EventTransferProxy.traceEvent("A524", "A524|4|2|7", null, params);
    }

    //日历模块中日程列表板块人驻事件
    public void reportEventAgendaEnabled(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportEventAgendaEnabled isNight = " + isNightMode);
        // The Runnable flow matches reportSimpleAgendaEnabled, but here checkEventExists receives
        // 10 and false.
        ThreadPoolUtil.getInstance().getSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if(CalendarUtils.isFeatureBlocked(context)){
                    CalendarLogger.logVerbose("DataReportAssistor", "No Permission, so return report");
                    return;
                }
                boolean isExist = EventLoader.checkEventExists(context, 10, false);
                Map<String, String> params = new HashMap<>();
                params.put("tab_type", getTabType());
                params.put("ass_col", nightFlag(isNightMode));
                params.put("if_sch", scheduleFlag(isExist));
                EventTransferProxy.traceEvent("A524", "A524|3|1|7", null, params);
            }
        });
    }

    //日历模块中日程列表板块曝光事件
    public void reportEventAgendaExposure(boolean isNightMode, boolean isExist) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportEventAgendaExposure isNight = " + isNightMode + ", hasSchedule = " + isExist);
        Map<String, String> params = new HashMap<>();
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        params.put("if_sch", scheduleFlag(isExist));
        EventTransferProxy.traceEvent("A524", "A524|3|7|7", null, params);
    }
    // 日历模块中日程列表板块点击事件
    public void reportEventClick(String clickArea, boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportEventClick isNight = " + isNightMode + ", clickArea = " + clickArea);
        Map<String, String> params = new HashMap<>();
        // click_area comes from the caller, unlike the voice click reports, which hard-code it.
        params.put("click_area", clickArea);
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        EventTransferProxy.traceEvent("A524", "A524|3|1|10", null, params);
    }
    //取消创建日程点击事件
    public void reportEventCreateCancel(boolean isClickCancelBtn, boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportEventCreateCancel isNight = " + isNightMode + ", isUseClickCancel = " + isClickCancelBtn);
        Map<String, String> params = new HashMap<>();
        // Applies the same "1"/"2" operation_source rule as reportVoiceCreateCancel, under the
        // event-list event ID.
        if (isClickCancelBtn) {
            params.put("operation_source", "1");
        } else {
            params.put("operation_source", "2");
        }
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        EventTransferProxy.traceEvent("A524", "A524|3|4|10", null, params);
    }
    //创建日程点击事件
    public void reportEventCreateClick(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportEventCreateClick isNight = " + isNightMode);
        Map<String, String> params = new HashMap<>();
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        EventTransferProxy.traceEvent("A524", "A524|3|3|10", null, params);
    }
    //创建日程失败事件
    public void reportEventCreateFailure(String failCode, boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportEventCreateFailure isNight = " + isNightMode + ", failCode = " + failCode);
        Map<String, String> params = new HashMap<>();
        params.put("fail_reason", failCode);
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        // Mirrors reportVoiceCreateFailure: failCode goes out as fail_reason, under the A524|3|3
        // event group.
        EventTransferProxy.traceEvent("A524", "A524|3|3|3352", null, params);
    }
    //创建日程成功事件
    public void reportEventCreateSuccess(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportEventCreateSuccess isNight = " + isNightMode);
        Map<String, String> params = new HashMap<>();
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        EventTransferProxy.traceEvent("A524", "A524|3|3|3350", null, params);
    }
    /**
     * Event-list counterpart of reportVoiceCreateSuccessSkip, with the same parameters and a
     * different event ID.
     */
    public void reportEventCreateSuccessSkip(boolean isNightMode) {
        CalendarLogger.logVerbose("DataReportAssistor", "reportEventCreateSuccessSkip isNight = " + isNightMode);
        Map<String, String> params = new HashMap<>();
        params.put("tab_type", getTabType());
        params.put("ass_col", nightFlag(isNightMode));
        EventTransferProxy.traceEvent("A524", "A524|3|6|186", null, params);
    }
}
