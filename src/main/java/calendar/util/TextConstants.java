/*
 * Holds a shared empty-text value in a public static field that is not final, so any code can
 * reassign it.
 */
package calendar.util;

public abstract class TextConstants {
    public static String emptyText = "";
}
