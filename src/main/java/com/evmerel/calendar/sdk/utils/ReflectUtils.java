/*
 * Wraps Java reflection to load classes, create instances, find and call methods, and read or
 * write fields by name. Helpers whose names end in All, and getAccessibleMethodByName, walk from
 * the object's runtime class up through its superclasses, stopping before Object, so inherited
 * declarations are found; the other lookups search only one class or use public-member lookups.
 * Many helpers log a failure and return null, while the invokeMethodAll variants and the
 * type-taking invokeMethod throw AndroidRuntimeException when no method is found. The class holds
 * no shared state.
 */
package com.evmerel.calendar.sdk.utils;

import calendar.util.CalendarLogger;
import android.util.AndroidRuntimeException;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;


public class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    /**
     * Searches only methods declared by the object's own class, and setAccessible lets private
     * ones be called. Any failure, including a null target or a null argument, is logged and
     * returns null, so a null result can mean either failure or a method that returned null.
     */
    public static Object invokeMethod(Object obj, String str, Object... objArr) {
        try {
            Class<?> cls = obj.getClass();
            // Boxed Integer/Float/Double arguments are matched against primitive parameter types.
            Class[] clsArr = new Class[objArr.length];
            for (int i = 0; i < objArr.length; i++) {
                // Example: passing 5 finds a method that takes int, not Integer. Other wrappers
                // such as Long or Boolean are looked up by their wrapper class.
                if (objArr[i].getClass() == Integer.class) {
                    clsArr[i] = Integer.TYPE;
                } else if (objArr[i].getClass() == Float.class) {
                    clsArr[i] = Float.TYPE;
                } else if (objArr[i].getClass() == Double.class) {
                    clsArr[i] = Double.TYPE;
                } else {
                    clsArr[i] = objArr[i].getClass();
                }
            }
            // Parameter types must match exactly, so a method declared to take Object or
            // CharSequence is not found for a String argument.
            Method declaredMethod = cls.getDeclaredMethod(str, clsArr);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(obj, objArr);
        } catch (Exception e) {
            CalendarLogger.error(TAG, "invokeMethod", e);
            return null;
        }
    }

    /**
     * Uses the same type mapping as invokeMethod, but climbs superclasses until a declaration is
     * found, and errors raised by the call itself propagate to the caller instead of being logged.
     */
    public static Object invokeMethodAll(Object obj, String str, Object... objArr) throws IllegalAccessException, InvocationTargetException {
        Class cls = obj.getClass();
        Class[] clsArr = new Class[objArr.length];
        for (int i = 0; i < objArr.length; i++) {
            if (objArr[i].getClass() == Integer.class) {
                clsArr[i] = Integer.TYPE;
            } else if (objArr[i].getClass() == Float.class) {
                clsArr[i] = Float.TYPE;
            } else if (objArr[i].getClass() == Double.class) {
                clsArr[i] = Double.TYPE;
            } else {
                clsArr[i] = objArr[i].getClass();
            }
        }
        Method method = null;
        // Each class that lacks the method is logged before the search moves to its superclass, so
        // finding an inherited method logs once for each class passed over.
        while (cls != Object.class) {
            try {
                method = cls.getDeclaredMethod(str, clsArr);
            } catch (Exception e) {
                CalendarLogger.error(TAG, "fail to invoke method all, exception is ", e);
            }
            if (method != null) {
                break;
            }
            cls = cls.getSuperclass();
        }
        if (method != null) {
            method.setAccessible(true);
            return method.invoke(obj, objArr);
        }
        throw new AndroidRuntimeException("can not find method: " + str);
    }

    /**
     * Parameter types come from the runtime classes of the arguments with no primitive mapping,
     * and getMethod finds only public methods, including inherited ones.
     */
    public static Object invokeStaticMethod(String str, String str2, Object... objArr) {
        try {
            Class<?> cls = Class.forName(str);
            Class[] clsArr = new Class[objArr.length];
            for (int i = 0; i < objArr.length; i++) {
                clsArr[i] = objArr[i].getClass();
            }
            Method method = cls.getMethod(str2, clsArr);
            method.setAccessible(true);
            return method.invoke(null, objArr);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            CalendarLogger.error(TAG, "invokeMethod", e);
            return null;
        }
    }

    /**
     * Passes null types, so the constructor is matched by the runtime classes of the arguments.
     */
    public static Object newInstance(String str, Object... objArr) {
        return newInstance(str, objArr, null);
    }

    /**
     * Explicit parameter types allow matching primitive, interface or supertype parameters that
     * runtime classes would miss. The call uses a null receiver, so the target must be static.
     */
    public static Object invokeStaticMethod(String str, String str2, Class<?>[] clsArr, Object[] objArr) {
        try {
            Method method = Class.forName(str).getMethod(str2, clsArr);
            method.setAccessible(true);
            return method.invoke(null, objArr);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            CalendarLogger.error(TAG, "invokeMethod", e);
            return null;
        }
    }

    /**
     * A null argument array selects the no-argument constructor. Given types are used as they are,
     * and otherwise each argument's runtime class is used. Only public constructors are
     * considered, and failures in loading, matching or the constructor body are logged and return
     * null.
     */
    public static Object newInstance(String str, Object[] objArr, Class<?>[] clsArr) {
        try {
            Class<?> cls = Class.forName(str);
            if (objArr == null) {
                return cls.newInstance();
            }
            Class[] clsArr2 = clsArr;
            if (clsArr2 == null) {
                clsArr2 = new Class[objArr.length];
                for (int i = 0; i < objArr.length; i++) {
                    clsArr2[i] = objArr[i].getClass();
                }
            }
            Constructor constructor = cls.getConstructor(clsArr2);
            return constructor.newInstance(objArr);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException e) {
            CalendarLogger.error(TAG, "fail to new instance, exception is ", e);
            return null;
        }
    }

    /**
     * Finds the method through getDeclaredMethodAll, so inherited declarations count. A missing
     * method throws, while a failing call is logged and returns null.
     */
    public static Object invokeMethod(Object obj, String str, Class<?>[] clsArr, Object[] objArr) {
        Method declaredMethodAll = getDeclaredMethodAll(obj, str, clsArr);
        if (declaredMethodAll != null) {
            declaredMethodAll.setAccessible(true);
            try {
                return declaredMethodAll.invoke(obj, objArr);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                CalendarLogger.errorText(TAG, e.toString());
                return null;
            }
        } else {
            throw new AndroidRuntimeException("method: " + str + " is not exist!");
        }
    }

    /**
     * Works like the other invokeMethodAll, but with caller-supplied parameter types. method2
     * carries the previous pass's result, which is null whenever the loop continues, so method is
     * null when the walk reaches Object.
     */
    public static Object invokeMethodAll(Object obj, String str, Class<?>[] clsArr, Object[] objArr) throws IllegalAccessException, InvocationTargetException {
        Method method;
        Class cls = obj.getClass();
        Method method2 = null;
        while (true) {
            method = method2;
            if (cls == Object.class) {
                break;
            }
            try {
                method = cls.getDeclaredMethod(str, clsArr);
            } catch (Exception e) {
                CalendarLogger.error(TAG, "fail to invoke method all, exception is ", e);
            }
            if (method != null) {
                break;
            }
            cls = cls.getSuperclass();
            method2 = method;
        }
        if (method != null) {
            method.setAccessible(true);
            return method.invoke(obj, objArr);
        }
        throw new AndroidRuntimeException("can not find method: " + str);
    }

    /**
     * Returns null without calling when either the method or the target is null, so static methods
     * cannot be invoked through this overload.
     */
    public static Object invokeMethod(Method method, Object obj, Object... objArr) {
        if (method == null || obj == null) {
            return null;
        }
        try {
            return method.invoke(obj, objArr);
        } catch (IllegalAccessException | InvocationTargetException e) {
            CalendarLogger.errorText(TAG, e.toString());
            return null;
        }
    }

    public static Object invokeMethod(Method method, Object obj) {
        if (method == null || obj == null) {
            return null;
        }
        try {
            return method.invoke(obj, new Object[0]);
        } catch (IllegalAccessException | InvocationTargetException e) {
            CalendarLogger.errorText(TAG, e.toString());
            return null;
        }
    }

    /**
     * Returns the first method in the walk whose name matches, ignoring parameter types. When a
     * class is given, only that class in the chain is searched, using getMethods, which lists
     * public methods including inherited ones. When it is null, each class's declared methods are
     * searched in turn. Null is returned if the given class is not in the chain below Object.
     */
    public static Method getAccessibleMethodByName(Object obj, String str, Class cls) {
        Class<?> cls2 = obj.getClass();
        while (true) {
            Class<?> cls3 = cls2;
            if (cls3 == Object.class) {
                return null;
            }
            if (cls != null) {
                if (cls3 == cls) {
                    for (Method method : cls3.getMethods()) {
                        if (method.getName().equals(str)) {
                            makeAccessible(method);
                            return method;
                        }
                    }
                }
            } else {
                for (Method method2 : cls3.getDeclaredMethods()) {
                    if (method2.getName().equals(str)) {
                        makeAccessible(method2);
                        return method2;
                    }
                }
            }
            cls2 = cls3.getSuperclass();
        }
    }

    /**
     * Returns null only for a missing class, and other loading errors are not caught here.
     */
    public static Class getClass(String str) {
        try {
            return Class.forName(str);
        } catch (ClassNotFoundException e) {
            CalendarLogger.w(TAG, str + " is not found!");
            return null;
        }
    }

    public static Class<?> getClassListByPackage(String str) {
        return Package.getPackage(str).getClass();
    }

    /**
     * Returns the first declaration found walking up from the runtime class, logging each miss
     * before trying the superclass. Types must match the declaration exactly.
     */
    public static Method getDeclaredMethodAll(Object obj, String str, Class<?>... clsArr) {
        if (obj == null) {
            return null;
        }
        Class<?> cls = obj.getClass();
        while (cls != Object.class) {
            try {
                return cls.getDeclaredMethod(str, clsArr);
            } catch (Exception e) {
                CalendarLogger.errorText(TAG, e.toString());
                cls = cls.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Finds fields of any visibility declared by the runtime class itself, but not inherited ones.
     */
    public static Field getField(Object obj, String str) {
        Class<?> cls = obj.getClass();
        try {
            return cls.getDeclaredField(str);
        } catch (NoSuchFieldException e) {
            CalendarLogger.error(TAG, "fail to get field, exception is ", e);
            return null;
        }
    }

    /**
     * Works like getField but climbs superclasses, stopping before Object, and misses are not
     * logged.
     */
    public static Field getFieldAll(Object obj, String str) {
        Class<?> cls = obj.getClass();
        while (cls != Object.class) {
            try {
                return cls.getDeclaredField(str);
            } catch (Exception e) {
                cls = cls.getSuperclass();
            }
        }
        return null;
    }

    /**
     * getField finds only public fields, including inherited ones, and throws NoSuchFieldException
     * rather than returning null.
     */
    public static Object getFieldValue(Object obj, String str) throws IllegalAccessException, NoSuchFieldException {
        Field field = obj.getClass().getField(str);
        if (field != null) {
            return field.get(obj);
        }
        return null;
    }

    /**
     * Access is forced so private and protected fields can be read.
     */
    public static Object getFieldValueAll(Object obj, String str) throws IllegalAccessException {
        Field fieldAll = getFieldAll(obj, str);
        if (fieldAll != null) {
            fieldAll.setAccessible(true);
            return fieldAll.get(obj);
        }
        return null;
    }

    /**
     * Also works on primitive arrays by boxing the element, and an index out of range throws.
     */
    public static Object getItemInArray(Object obj, int i) {
        return Array.get(obj, i);
    }

    /**
     * Splits a qualified name at its last dot into a class name and a static field name. Example:
     * "a.b.R$id.title" gives class "a.b.R$id" and field "title", and returns that field's int
     * value. The result is -1 when the class is missing, when there is no dot, or when the field
     * is absent or not an Integer.
     */
    public static int getResourceID(String str) {
        int i = -1;
        try {
            String substring = str.substring(0, str.lastIndexOf("."));
            String substring2 = str.substring(str.lastIndexOf(".") + 1, str.length());
            if (getClass(substring) != null) {
                i = ((Integer) getStaticField(substring, substring2)).intValue();
            }
            return i;
        } catch (Exception e) {
            CalendarLogger.w(TAG, e.toString());
            return -1;
        }
    }

    /**
     * Passing the Class as the receiver works because Field.get ignores the object for static
     * fields. An instance field throws here and yields null.
     */
    public static Object getStaticField(String str, String str2) {
        try {
            Class<?> cls = Class.forName(str);
            return cls.getField(str2).get(cls);
        } catch (Exception e) {
            CalendarLogger.error(TAG, "Ref exception", e);
            return null;
        }
    }

    /**
     * The method is looked up by name alone through getAccessibleMethodByName, so the first method
     * with that name is called whatever its parameters. A mismatch surfaces as an exception, which
     * is logged and returned as null.
     */
    public static Object invokeMethodByName(Object obj, String str, Class cls, Object... objArr) {
        try {
            Class[] clsArr = new Class[objArr.length];
            for (int i = 0; i < objArr.length; i++) {
                if (objArr[i].getClass() == Integer.class) {
                    clsArr[i] = Integer.TYPE;
                } else if (objArr[i].getClass() == Float.class) {
                    clsArr[i] = Float.TYPE;
                } else if (objArr[i].getClass() == Double.class) {
                    clsArr[i] = Double.TYPE;
                } else {
                    clsArr[i] = objArr[i].getClass();
                }
            }
            Method accessibleMethodByName = getAccessibleMethodByName(obj, str, cls);
            if (accessibleMethodByName != null) {
                return accessibleMethodByName.invoke(obj, objArr);
            }
            throw new IllegalArgumentException("Could not find method [" + str + "] on target [" + obj + "]");
        } catch (Exception e) {
            CalendarLogger.error(TAG, "invokeMethod", e);
            return null;
        }
    }

    public static boolean isInstance(Object obj, Class<?> cls) {
        return cls.isInstance(obj);
    }

    /**
     * setAccessible is needed only when the method or its declaring class is not public, and
     * methods that are already accessible are left unchanged.
     */
    public static void makeAccessible(Method method) {
        if ((!Modifier.isPublic(method.getModifiers()) || !Modifier.isPublic(method.getDeclaringClass().getModifiers())) && !method.isAccessible()) {
            method.setAccessible(true);
        }
    }

    /**
     * Searches only fields declared by the runtime class. A missing field is logged as a warning
     * and nothing is changed.
     */
    public static void setFieldValue(Object obj, String str, Object obj2) {
        Class<?> cls = obj.getClass();
        try {
            Field declaredField = cls.getDeclaredField(str);
            if (declaredField != null) {
                declaredField.setAccessible(true);
                declaredField.set(obj, obj2);
            }
        } catch (NoSuchFieldException e) {
            CalendarLogger.w(TAG, "" + e);
        } catch (IllegalAccessException e2) {
            CalendarLogger.error(TAG, "fail to set Field Value, exception is ", e2);
        }
    }

    /**
     * Climbs superclasses, and if no field matches, nothing changes and nothing is logged.
     */
    public static void setFieldValueAll(Object obj, String str, Object obj2) {
        Field fieldAll = getFieldAll(obj, str);
        if (fieldAll != null) {
            fieldAll.setAccessible(true);
            try {
                fieldAll.set(obj, obj2);
            } catch (IllegalArgumentException | IllegalAccessException e) {
                CalendarLogger.error(TAG, "fail to set field value all, exception is ", e);
            }
        }
    }
}
