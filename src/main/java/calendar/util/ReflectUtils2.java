/*
 * Finds and calls methods by reflection and reads hidden platform APIs: a system property, the
 * IconRedrawManger class and arbitrary named methods. Lookups make the methods accessible. Most
 * failures are logged and turned into a null result instead of an exception. getAppIcon keeps its
 * two Method objects in static fields after the first successful lookup.
 */
package calendar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射方法工具类
 */
public abstract class ReflectUtils2
{
	private static Method getInstanceMethod;
	private static Method defaultIconMethod;

	/**
	 * Walks from the object's runtime class up through its superclasses, stopping before Object.
	 * Without superClass, it returns the first declared method whose name matches at each level.
	 * With superClass, it searches only when the walk reaches that exact class, and then among its
	 * public methods. Parameter types are ignored, so with overloads the method returned depends
	 * on array order; null means no match.
	 */
	public static Method findMethod(Object object, String methodName, Class superClass)
	{
		Class objectClass = object.getClass();

		while (objectClass != Object.class)
		{
			if (superClass != null)
			{
				if (objectClass == superClass)
				{
					Method[] methods = objectClass.getMethods();
					int methodCount = methods.length;

					for (int methodIndex = 0; methodIndex < methodCount; ++methodIndex)
					{
						Method method = methods[methodIndex];
						if (TextUtils.equals(method.getName(), methodName))
						{
							makeAccessible(method);
							return method;
						}
					}
				}
			}
			else
			{
				Method[] methods = objectClass.getDeclaredMethods();
				int methodCount = methods.length;

				for (int methodIndex = 0; methodIndex < methodCount; ++methodIndex)
				{
					Method method = methods[methodIndex];
					if (TextUtils.equals(method.getName(), methodName))
					{
						makeAccessible(method);
						return method;
					}
				}
			}

			objectClass = objectClass.getSuperclass();
		}

		return null;
	}

	/**
	 * Returns null instead of throwing when the class is absent.
	 */
	public static Class loadClass(String className)
	{
		try
		{
			Class classObj = Class.forName(className);
			return classObj;
		}
		catch (ClassNotFoundException e)
		{
			CalendarLogger.logDebug("ReflectUtils", className + " is not found!");
			return null;
		}
	}

	/**
	 * Requests the icon for this app's hard-coded package name. Any reflective failure, or a
	 * result that is not a Bitmap, gives null.
	 */
	public static Bitmap getAppIcon(Context context, boolean isOriginal)
	{
		Bitmap resultBitmap = null;
		try
		{
			Class iconManagerClass = Class.forName("com.vivo.content.IconRedrawManger");

			// The two method lookups run only once, but the class itself is loaded on each call.
			if (getInstanceMethod == null)
			{
				getInstanceMethod = iconManagerClass.getMethod("getInstance", Context.class);
				getInstanceMethod.setAccessible(true);
			}

			Object iconManager = getInstanceMethod.invoke(null, context);

			if (defaultIconMethod == null)
			{
				defaultIconMethod = iconManagerClass.getDeclaredMethod("getDefaultVivoThemeIcon", Context.class, String.class, String.class, boolean.class);
				defaultIconMethod.setAccessible(true);
			}

			Object iconResult = defaultIconMethod.invoke(iconManager, context, "com.evmerel.calendar", null, isOriginal);
			if (iconResult instanceof Bitmap)
			{
				resultBitmap= (Bitmap) iconResult;
			}
		}
		catch (Exception e)
		{
			CalendarLogger.logDebug("ReflectUtils", "getProcessedAppLauncherIcon: " + e);
		}
		return resultBitmap;
	}

	/**
	 * Uses the one-argument SystemProperties.get. A reflection failure returns null, which
	 * FontSizeUtils treats as a signal to use its defaults.
	 */
	public static String getSystemProperty(String key)
	{
		Object value = null;
		try
		{
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method method = systemPropertiesClass.getDeclaredMethod("get", String.class);
			method.setAccessible(true);
			value = method.invoke(null, key);
		}
		catch (Exception e)
		{
			CalendarLogger.logDebug("ReflectUtils", "getSystemProperties exception, e = " + e.getMessage());
		}
		return (String) value;
	}

	/**
	 * Finds the target with findMethod, by name only, and invokes it with args. A missing method
	 * raises IllegalArgumentException, which the catch below logs. The caller therefore gets null
	 * alike for a failure, a null argument and a method that returns null.
	 */
	public static Object invokeMethod(Object object, String methodName, Class superClass, Object... args)
	{
		try
		{
			Class[] argClasses = new Class[args.length];
			int argCount = args.length;
			int argIndex = 0;
			while (argIndex < argCount)
			{
				if (args[argIndex].getClass() == Integer.class)
				{
					argClasses[argIndex] = int.class;
				}
				else if (args[argIndex].getClass() == Float.class)
				{
					argClasses[argIndex] = float.class;
				}
				else if (args[argIndex].getClass() == Double.class)
				{
					argClasses[argIndex] = double.class;
				}
				else
				{
					argClasses[argIndex] = args[argIndex].getClass();
				}
				++argIndex;
			}
			Method m = findMethod(object, methodName, superClass);
			if (m == null)
			{
				throw new IllegalArgumentException("Could not find method [" + methodName + "] on target [" + object + "]");
			}
			else
			{
				return m.invoke(object, args);
			}
		}
		catch (Exception e)
		{
			CalendarLogger.logException("ReflectUtils", "invokeMethod", e);
		}
		return null;
	}

	/**
	 * Matches a public method whose parameter types equal the runtime classes of args, so a method
	 * declared with int is not found from an Integer argument. A null argument throws
	 * NullPointerException out of this method because it is not among the caught types.
	 */
	public static Object invokeStaticMethod(String className, String methodName, Object... args)
	{
		Object result = null;
		try
		{
			Class targetClass = Class.forName(className);
			Class[] paramTypes = new Class[args.length];
			int len = args.length;
			int i = 0;
			while (i < len)
			{
				paramTypes[i] = args[i].getClass();
				++i;
			}
			Method targetMethod = targetClass.getMethod(methodName, paramTypes);
			targetMethod.setAccessible(true);
			result = targetMethod.invoke(null, args);
		}
		catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e)
		{
			CalendarLogger.logException("ReflectUtils", "invokeStaticMethod error = ", e);
		}
		return result;
	}

	public static void makeAccessible(Method method)
	{
		// Calls setAccessible only when the method or its declaring class is not public and access
		// is not already granted.
		if ((!Modifier.isPublic(method.getModifiers()) || !Modifier.isPublic(method.getDeclaringClass().getModifiers())) && !method.isAccessible()) {
			method.setAccessible(true);
		}
	}

	/**
	 * A null class or an empty name returns null without logging; a failed lookup is logged at
	 * verbose level and also returns null.
	 */
	public static Method getDeclaredMethodQuietly(Class targetClass, String methodName, Class... paramTypes)
	{
		Method method = null;
		if ((targetClass != null) && !TextUtils.isEmpty(methodName))
		{
			try
			{
				method = targetClass.getDeclaredMethod(methodName, paramTypes);
				method.setAccessible(true);
			}
			catch (Exception e)
			{
				CalendarLogger.logVerbose("ReflectUtils", e.getMessage());
				return null;
			}
		}

		return method;
	}
}
