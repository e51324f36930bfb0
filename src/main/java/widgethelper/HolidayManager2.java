package widgethelper;

import android.content.Context;

import com.evmerel.calendar.sdk.CalendarManager;
import com.evmerel.calendar.sdk.VivoTime;
import com.evmerel.calendar.sdk.models.HolidayParams;

import calendar.util.CalendarLogger;
import calendar.widget.MonthAppWidgetManager;

/**
 * Fetches the days off and make-up working days again when the SDK has none at hand: the SDK's
 * query reads the calendar's work-free provider, then the unified config, and fills its cache.
 * Once data came in, the large month widget is updated so that it shows them.
 */
public class HolidayManager2 {
    private static HolidayManager2 sInstance;

    public static synchronized HolidayManager2 getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HolidayManager2();
        }
        return sInstance;
    }

    public void syncHolidays(Context context) {
        final Context appContext = context.getApplicationContext();
        VivoTime today = new VivoTime();
        HolidayParams params = new HolidayParams.Builder().setStart(today).setEnd(today).create();
        CalendarManager.getSDKInstance(appContext).getHolidays(params, (code, info) -> {
            CalendarLogger.logVerbose("HolidayManager2", "syncHolidays code = " + code);
            if (code == 0) {
                MonthAppWidgetManager.performUpdate(appContext);
            }
        });
    }
}
