package birthday;

import android.content.Context;

import com.evmerel.calendar.sdk.CalendarManager;
import com.evmerel.calendar.sdk.VivoTime;
import com.evmerel.calendar.sdk.models.LunarDateInfo;

import java.util.HashMap;

/**
 * Lunar years of the days that birthday instances fall on (BirthdayState 2 is a lunar birthday),
 * taken from the calendar SDK and kept by Julian day.
 */
public class BirthdayCache {
    private static volatile BirthdayCache instance;
    private final Context context;
    private final HashMap<Integer, BirthdayData.BirthdayInfo> infos = new HashMap<>();

    private BirthdayCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BirthdayCache getInstance(Context context) {
        if (instance == null) {
            synchronized (BirthdayCache.class) {
                if (instance == null) {
                    instance = new BirthdayCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Null when the SDK has no lunar date for the day.
     */
    public synchronized BirthdayData.BirthdayInfo findBirthdayInfo(VivoTime time) {
        int julianDay = VivoTime.getJulianDay(time.getTimeInMillis(), time.getGmtoff());
        if (!infos.containsKey(julianDay)) {
            LunarDateInfo lunar = CalendarManager.getSDKInstance(context).getLunarDate(time);
            boolean known = lunar != null && lunar.getYear() != Integer.MAX_VALUE;
            infos.put(julianDay, known ? new BirthdayData.BirthdayInfo(lunar.getYear()) : null);
        }
        return infos.get(julianDay);
    }
}
