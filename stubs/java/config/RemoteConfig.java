package config;

/**
 * Stand-in for the maker's cloud-config client. There is no cloud here, so every key gives the
 * caller's default (the holiday server's host comes from the host property instead).
 */
public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String def) {
        return def;
    }
}
