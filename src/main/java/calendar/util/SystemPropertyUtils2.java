/*
 * Reads a system property through the two-argument SystemProperties.get, passing errorValue as the
 * default. The class is loaded once, at class initialization. If loading failed, the field is
 * null, getMethod throws, and the catch returns errorValue, so a failure anywhere yields
 * errorValue.
 */
package calendar.util;

import java.lang.reflect.Method;

/**
 * 查询系统属性工具类
 */
public abstract class SystemPropertyUtils2 {
    private static final Class systemPropertiesClass = loadSystemPropertiesClass();

    public static String getSystemProperty(String key, String errorValue) {
        String value = errorValue;

        try {
            Method getMethod = systemPropertiesClass.getMethod("get", String.class, String.class);
            value = (String) getMethod.invoke(null, key, errorValue);
        } catch (Exception e) {
            CalendarLogger.logDebug("SystemPropertyUtils", "fail to get key value, exception is " + e);
        }

        return value;
    }

    private static Class loadSystemPropertiesClass() {
        Class systemPropertiesClass = null;

        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            CalendarLogger.logDebug("SystemPropertyUtils", "fail to get system properties class, exception is " + e);
        }

        return systemPropertiesClass;
    }
}
