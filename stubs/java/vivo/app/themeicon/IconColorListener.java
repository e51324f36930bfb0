package vivo.app.themeicon;

/**
 * Stand-in for the theme service's listener of launcher icon colour changes.
 */
public abstract class IconColorListener {
    public abstract void onIconColorChanged(int mode, int backColor, int foreColor, int mainColor,
            boolean isMonoStyle, boolean isBackColorBright);
}
