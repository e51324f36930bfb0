package calendar.util;

import log.WidgetLogger;

/**
 * 所有Log tag都加上"CalendarWidget-"前缀
 */
public abstract class CalendarLogger
{
	/**
	 * Every tag gets this prefix, so "AppUtils" is logged as "CalendarWidget-AppUtils".
	 */
	private static final String TAG_PREFIX = "CalendarWidget-";

	public static void logVerbose(String tag, String msg)
	{
		WidgetLogger.verbose(TAG_PREFIX + tag, msg);
	}

	public static void logDebug(String tag, String msg)
	{
		WidgetLogger.debug(TAG_PREFIX + tag, msg);
	}

	public static void logException(String tag, String errorMsg, Exception e)
	{
		// The exception goes through with its message, so the stack trace is kept.
		WidgetLogger.exception(TAG_PREFIX + tag, errorMsg, e);
	}

	public static void logWarning(String tag, String msg)
	{
		WidgetLogger.warning(TAG_PREFIX + tag, msg);
	}

	public static void logInfo(String tag, String msg)
	{
		WidgetLogger.info(TAG_PREFIX + tag, msg);
	}

	public static void logError(String tag, String msg)
	{
		WidgetLogger.error(TAG_PREFIX + tag, msg);
	}
}
