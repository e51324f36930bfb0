/*
 * Forwards log calls to android.util.Log with TAG_PREFIX put in front of every tag, so all lines
 * from this code can be filtered by one prefix. The short names (d, i, w, e, debug, info, warn,
 * error, errorText, exception) only delegate to the long forms or call Log at the same level. They
 * give callers several spellings of the same five levels.
 */
package calendar.util;

import android.util.Log;

/**
 * 所有Log tag都加上"CalendarWidget-"前缀
 */
public abstract class CalendarLogger
{
	private static final String TAG_PREFIX = "CalendarWidget-";

	public static void logVerbose(String tag, String msg)
	{
		Log.v(TAG_PREFIX + tag, msg);
	}

	public static void logDebug(String tag, String msg)
	{
		Log.d(TAG_PREFIX + tag, msg);
	}

	/**
	 * Accepts only Exception; the Throwable overloads below call Log directly instead of going
	 * through here.
	 */
	public static void logException(String tag, String errorMsg, Exception e)
	{
		Log.e(TAG_PREFIX + tag, errorMsg, e);
	}

	public static void logWarning(String tag, String msg)
	{
		Log.w(TAG_PREFIX + tag, msg);
	}

	public static void logInfo(String tag, String msg)
	{
		Log.i(TAG_PREFIX + tag, msg);
	}

	public static void logError(String tag, String msg)
	{
		Log.e(TAG_PREFIX + tag, msg);
	}

	// The short forms that the SDK, the spring kit and the grid code call.
	public static void d(String tag, String msg)
	{
		logDebug(tag, msg);
	}

	/**
	 * Goes straight to Log.d because logDebug has no Throwable parameter.
	 */
	public static void d(String tag, String msg, Throwable e)
	{
		Log.d(TAG_PREFIX + tag, msg, e);
	}

	public static void i(String tag, String msg)
	{
		logInfo(tag, msg);
	}

	public static void w(String tag, String msg)
	{
		logWarning(tag, msg);
	}

	public static void debug(String tag, String msg)
	{
		logDebug(tag, msg);
	}

	public static void info(String tag, String msg)
	{
		logInfo(tag, msg);
	}

	public static void warn(String tag, String msg)
	{
		logWarning(tag, msg);
	}

	public static void e(String tag, String msg)
	{
		logError(tag, msg);
	}

	public static void e(String tag, String msg, Throwable e)
	{
		Log.e(TAG_PREFIX + tag, msg, e);
	}

	public static void error(String tag, String msg)
	{
		logError(tag, msg);
	}

	public static void errorText(String tag, String msg)
	{
		logError(tag, msg);
	}

	public static void error(String tag, String msg, Throwable e)
	{
		Log.e(TAG_PREFIX + tag, msg, e);
	}

	public static void exception(String tag, String msg, Exception e)
	{
		logException(tag, msg, e);
	}
}
