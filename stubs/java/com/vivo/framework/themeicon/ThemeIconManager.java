package com.vivo.framework.themeicon;

import java.util.ArrayList;
import java.util.List;

import vivo.app.themeicon.IconColorListener;

/**
 * Stand-in for the ROM theme service's icon colour manager: the launcher's icon colour mode
 * (1 and 2 are the "simple" modes) and its colours. It starts in mode 0; the theme service, here a
 * test or the start, changes them through changeIconColor, which tells every registered listener.
 */
public final class ThemeIconManager {
    private static final ThemeIconManager INSTANCE = new ThemeIconManager();

    private final List<IconColorListener> listeners = new ArrayList<>();
    private int mode;
    private int backColor;
    private int foreColor;
    private int mainColor;
    private boolean monoStyle;
    private boolean backColorBright;

    private ThemeIconManager() {
    }

    public static ThemeIconManager getInstance() {
        return INSTANCE;
    }

    public synchronized int getIconColorMode() {
        return mode;
    }

    public synchronized int getIconBackColor() {
        return backColor;
    }

    public synchronized int getIconForeColor() {
        return foreColor;
    }

    public synchronized int getIconMainColor() {
        return mainColor;
    }

    public synchronized boolean getIconIsMonoStyle() {
        return monoStyle;
    }

    public synchronized boolean getIconIsBackColorBright() {
        return backColorBright;
    }

    public synchronized void registerIconColorChangeListener(IconColorListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterIconColorChangeListener(IconColorListener listener) {
        listeners.remove(listener);
    }

    /**
     * What the theme service does when the user changes the launcher's icon colours.
     */
    public void changeIconColor(int mode, int backColor, int foreColor, int mainColor,
            boolean monoStyle, boolean backColorBright) {
        List<IconColorListener> targets;
        synchronized (this) {
            this.mode = mode;
            this.backColor = backColor;
            this.foreColor = foreColor;
            this.mainColor = mainColor;
            this.monoStyle = monoStyle;
            this.backColorBright = backColorBright;
            targets = new ArrayList<>(listeners);
        }
        for (IconColorListener listener : targets) {
            listener.onIconColorChanged(mode, backColor, foreColor, mainColor, monoStyle, backColorBright);
        }
    }
}
