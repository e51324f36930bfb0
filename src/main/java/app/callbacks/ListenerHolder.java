/*
 * Abstract holder whose static getListener always returns null, exposing an empty Listener
 * interface.
 */
package app.callbacks;

import app.permissions.PermissionUtils;

public abstract class ListenerHolder extends PermissionUtils {
    public static Listener getListener() {
        return null;
    }

    public interface Listener {
    }
}
