/*
 * Eager singleton whose constructor reads the ROM version once into a static float. On Android 11
 * and later it calls FtBuild.getOsVersion by reflection, using "12.0" when that yields null;
 * earlier releases read FtBuild.getRomVersion directly. A version of 13.5 passes
 * isVersion13_5OrLater but not isVersion14OrLater.
 */
package calendar.util;

import android.os.FtBuild;

/**
 * ROM版本工具类
 */
public final class RomVersion
{
	private static volatile RomVersion instance = new RomVersion();
	private static float romVersion;

	private RomVersion()
	{
		if (VersionUtils.isAndroid11OrLater())
		{
			Object version = ReflectUtils2.invokeStaticMethod("android.os.FtBuild", "getOsVersion");
			romVersion = Float.parseFloat(version == null ? "12.0" : (String)version);
		}
		else
		{
			romVersion = FtBuild.getRomVersion();
		}
	}

	public static RomVersion getInstance()
	{
		return instance;
	}

	public boolean isVersion13_5OrLater()
	{
		return romVersion >= 13.5f;
	}

	public boolean isVersion14OrLater()
	{
		return romVersion >= 14.0f;
	}
}
