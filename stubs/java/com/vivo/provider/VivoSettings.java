package com.vivo.provider;

/**
 * Stand-in for the maker's framework settings: the one Settings.System key name the calendar SDK
 * reads. The real key string is not in this tree; this name is the project's own.
 */
public final class VivoSettings {
    public static final class System {
        public static final String USE_THAI_CALENDAR = "use_thai_calendar";
    }
}
