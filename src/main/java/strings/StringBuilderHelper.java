/*
 * Creates a StringBuilder already holding a given string.
 */
package strings;

public abstract class StringBuilderHelper {
    public static StringBuilder newBuilder(String s) {
        // A null argument is appended as the text "null".
        return new StringBuilder().append(s);
    }
}
