/*
 * A RelativeLayout that RemoteViews can inflate, used as a base for widget views: it follows the
 * system icon color theme and passes host widget callbacks on to DetectManager. At construction it
 * reads the theme icon manager and the icon color mode, and it records once whether dark mode is
 * supported. Attaching to a window registers an icon color listener on a pool thread and starts
 * the detector, and detaching undoes both. When the host check in CalendarUtils is true, state
 * codes 91 and 92 drive the same register and unregister steps instead. Color changes reach
 * subclasses through notifyModeChanged on the UI thread, and most remote-callable methods here are
 * empty hooks that subclasses can override.
 */
package com.vivo.widget.calendar.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.evmerel.widget.common.util.detector.DetectParam;
import com.evmerel.widget.common.util.detector.DetectParamBuilder;
import com.vivo.framework.themeicon.ThemeIconManager;

import java.lang.ref.WeakReference;

import device.DeviceUtils;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import calendar.util.RomVersion;
import calendar.util.ThreadPoolUtil;

import vivo.app.themeicon.IconColorListener;

/**
 * The RemoteView annotation lets RemoteViews inflate this class in another process, and only
 * methods marked RemotableViewMethod can be called through RemoteViews.
 */
@RemoteViews.RemoteView
public class ColorChangeLayout extends RelativeLayout implements IVivoWidgetBase {
    private static final String TAG = "ColorChangeLayout";
    /**
     * May stay null if initThemeIconManager throws NoSuchMethodError from getInstance; the
     * register, unregister and isSimpleMode paths check it for null first.
     */
    private ThemeIconManager mThemeIconManager;
    private static final int COLOR_SUGGESTED = 30;
    protected int mWidgetId;
    protected Context mContext;
    /**
     * Cached simple-mode result, true for icon color modes 1 and 2; isSimpleMode keeps the
     * previous value when a fresh read fails.
     */
    private boolean mIsSimpleMode = false;
    /**
     * Set and cleared only inside the pool tasks for register and unregister, so repeated register
     * requests add just one listener.
     */
    private boolean mIsColorChangeListenerRegistered;
    /**
     * Holds the listener given to ThemeIconManager so the unregister task can pass back that same
     * object.
     */
    private WeakReference<IconColorListenerHolder> mIconColorListenerWeakReference;
    /**
     * Computed once in init from RomVersion; isDarkMode reads the night-mode configuration only
     * when this is true.
     */
    private boolean mIsSupportDarkMode;

    public ColorChangeLayout(Context context) {
        super(context);
        init(context);
    }

    public ColorChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorChangeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // NoSuchMethodError is caught so the view is still built on systems whose ThemeIconManager
        // lacks these methods; the simple-mode flag then keeps its default of false.
        try {
            initThemeIconManager();
        } catch (NoSuchMethodError error) {
            CalendarLogger.logDebug(TAG, "not os2.0 system");
        }
        mIsSupportDarkMode = RomVersion.getInstance().isVersion13_5OrLater();
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    @Override
    public void updateWidgetId(int widgetId) {
    }

    /**
     * Stores the id for subclasses, while updateWidgetId from the interface ignores its argument.
     */
    @RemotableViewMethod
    public void setWidgetId(int id) {
        mWidgetId = id;
    }

    /**
     * This method and the next three, all remote-callable, do nothing here, and a subclass has to
     * override them for them to have any effect.
     */
    @RemotableViewMethod
    public void updateViewColorByDefault(int color) {
    }

    @RemotableViewMethod
    public void updateViewColorByLauncher(int colorTable) {
    }

    @RemotableViewMethod
    public void showEmptyView(int viewId) {
    }

    @RemotableViewMethod
    public void hideEmptyView(int viewId) {
    }

    /**
     * Passed straight on to DetectManager, with no local handling.
     */
    @Override
    public void onCommandToWidgetExtra(int command, Bundle data) {
        DetectManager.getInstance().notifyCommandToWidgetExtra(command, data);
    }

    @Override
    public void onWidgetColorChange(String pkgName, Bundle data) {
        CalendarLogger.logVerbose(TAG, "onWidgetColorChange = " + pkgName);
        DetectManager.getInstance().notifyWidgetColorChange(pkgName, data);
    }

    /**
     * Hook reached from onWidgetStateChange with state code 30; empty here.
     */
    public void onCommandLauncherToWidget(int command, Bundle data) {
    }

    @Override
    public void onWidgetStateChange(int code, Bundle data) {
        CalendarLogger.logVerbose(TAG, "onWidgetStateChange: " + code);
        // Codes 10 and 11 go to the onActive and onInactive hooks. Codes 91 and 92 register or
        // unregister the icon color listener only under the host check, because attach and detach
        // handle it otherwise. Code 30 goes to onCommandLauncherToWidget, and every code, handled
        // or not, is then forwarded to DetectManager.
        switch (code) {
            case 10:
                onActive();
                break;
            case 11:
                onInactive();
                break;
            case 91:
                if (CalendarUtils.isAttachedToHiboard(this)) {
                    registerIconColorChangeListener();
                }
                break;
            case 92:
                if (CalendarUtils.isAttachedToHiboard(this)) {
                    unregisterIconColorChangeListener();
                }
                break;
            case 30:
                onCommandLauncherToWidget(code, data);
                break;
            default:
                break;
        }
        DetectManager.getInstance().notifyWidgetStateChange(code, data);
    }

    /**
     * Empty hooks that state codes 10 and 11 invoke.
     */
    public void onActive() {

    }

    public void onInactive() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CalendarLogger.logVerbose(TAG, "onAttachedToWindow " + this);
        // Under the host check this returns early, so the detector is not started here and the
        // listener depends on state code 91.
        if (CalendarUtils.isAttachedToHiboard(this)) {
            return;
        }
        registerIconColorChangeListener();
        initDetector();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CalendarLogger.logVerbose(TAG, "onDetachedFromWindow");
        // Mirrors onAttachedToWindow: the same early return, then the listener is unregistered and
        // this view is removed from DetectManager.
        if (CalendarUtils.isAttachedToHiboard(this)) {
            return;
        }
        unregisterIconColorChangeListener();
        DetectManager.getInstance().removeDetector(mContext, this);
    }

    public boolean isDarkMode() {
        CalendarLogger.logVerbose(TAG, "isSupportDarkMode = " + mIsSupportDarkMode);
        // Legacy devices report false unless isVersion14OrLater holds. Otherwise the result is the
        // night bit of uiMode: for example 0x21 masked with UI_MODE_NIGHT_MASK (0x30) gives 0x20,
        // which is UI_MODE_NIGHT_YES, so the result is true.
        if (DeviceUtils.isLegacyDevice() && !RomVersion.getInstance().isVersion14OrLater()) {
            return false;
        }
        boolean isDarkMode = false;
        if (mIsSupportDarkMode) {
            int currentModel = mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            CalendarLogger.logVerbose(TAG, "isDarkMode = " + (currentModel == Configuration.UI_MODE_NIGHT_YES));
            isDarkMode =  currentModel == Configuration.UI_MODE_NIGHT_YES;
        }
        return isDarkMode;
    }

    /**
     * The drawable is mutated before tinting so the tint does not spread to other drawables
     * sharing its state. This returns null when VectorDrawableCompat.create does.
     */
    protected VectorDrawableCompat createVectorDrawable(int color, int drawable) {
        // The context theme is passed so that theme attributes referenced by the vector resolve.
        VectorDrawableCompat d = VectorDrawableCompat.create(getResources(), drawable, mContext.getTheme());
        if (d != null) {
            d.mutate();
            d.setTint(color);
        }
        return d;
    }

    /**
     * Each of these five getters forwards to ThemeIconManager and falls back when the method is
     * absent at runtime: false for the two flags and -1 for the three colors. As an ARGB int, -1
     * is also opaque white, so a caller cannot tell the fallback from a real white.
     */
    protected boolean getIconIsMonoStyle() {
        try {
            return mThemeIconManager.getIconIsMonoStyle();
        } catch (NoSuchMethodError nse) {
            return false;
        }
    }

    protected boolean getIconIsBackColorBright() {
        try {
            return mThemeIconManager.getIconIsBackColorBright();
        } catch (NoSuchMethodError nse) {
            return false;
        }
    }

    protected int getIconForeColor() {
        try {
            return mThemeIconManager.getIconForeColor();
        } catch (NoSuchMethodError nse) {
            return -1;
        }
    }

    protected int getIconMainColor() {
        try {
            return mThemeIconManager.getIconMainColor();
        } catch (NoSuchMethodError nse) {
            return -1;
        }
    }

    protected int getIconBackColor() {
        try {
            return mThemeIconManager.getIconBackColor();
        } catch (NoSuchMethodError nse) {
            return -1;
        }
    }

    protected int getColor(int id) {
        return mContext.getResources().getColor(id);
    }

    /**
     * The mode is read again on each call so theme changes are seen: mode 2 gives true and mode 0
     * gives false. If the manager is null or the method is missing, the last cached value is
     * returned.
     */
    protected boolean isSimpleMode() {
        try {
            if (mThemeIconManager != null) {
                mIsSimpleMode = mThemeIconManager.getIconColorMode() == 1 || mThemeIconManager.getIconColorMode() == 2;
            }
        } catch (NoSuchMethodError e) {
            CalendarLogger.logDebug(TAG, "isSimpleMode NoSuchMethodError:" + e);
        }
        CalendarLogger.logVerbose(TAG, "isSimpleMode =" + mIsSimpleMode);
        return mIsSimpleMode;
    }

    /**
     * Called only from init, which catches the NoSuchMethodError these calls raise on systems
     * without them.
     */
    private void initThemeIconManager() {
        mThemeIconManager = ThemeIconManager.getInstance();
        int colorMode = mThemeIconManager.getIconColorMode();
        if (colorMode == 1 || colorMode == 2) {
            mIsSimpleMode = true;
        } else {
            mIsSimpleMode = false;
        }
        CalendarLogger.logVerbose(TAG, "isSimpleMode = " + mIsSimpleMode);
    }

    /**
     * Builds fixed detector parameters for this package and registers this view with
     * DetectManager; removeDetector in onDetachedFromWindow is its counterpart.
     */
    private void initDetector() {
        DetectParam detectParam = new DetectParamBuilder()
                .setBasePackage("com.vivo.widget.calendar")
                .setBaseDetectorId(-1)
                .setVersionCode(5409)
                .setVersionName("5.4.0.9")
                .setFFPMType(10061)
                .setFFPMAnimType("10061_12")
                .setFFPMViewDrawType("10061_13")
                .setFFPMMemoryType("10061_14")
                .build();
        DetectManager.getInstance().initDetector(mContext, detectParam, this);
    }

    private void registerIconColorChangeListener() {
        // Registration happens later on a ThreadPoolUtil thread, not during this call. Error as
        // well as Exception is caught, so a missing method is only logged.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CalendarLogger.logVerbose(TAG, "registerIconColorChangeListener");
                try {
                    if (mThemeIconManager != null && !mIsColorChangeListenerRegistered) {
                        // The listener holds the layout only through a weak reference, so
                        // registering it does not keep a detached view reachable through the
                        // listener.
                        mIconColorListenerWeakReference = new WeakReference<>(new IconColorListenerHolder(ColorChangeLayout.this));
                        mThemeIconManager.registerIconColorChangeListener(mIconColorListenerWeakReference.get());
                        mIsColorChangeListenerRegistered = true;
                    }
                } catch (Error | Exception e) {
                    CalendarLogger.logDebug(TAG, "registerSystemColorObserver error or Exception " + e);
                }
            }
        });
    }

    private void unregisterIconColorChangeListener() {
        // Also runs later on the pool. It passes the registered listener back and then clears the
        // flag and the reference, so a later attach can register again.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CalendarLogger.logVerbose(TAG, "unregisterIconColorChangeListener");
                try {
                    if (mThemeIconManager != null && mIsColorChangeListenerRegistered) {
                        mThemeIconManager.unregisterIconColorChangeListener(mIconColorListenerWeakReference.get());
                        mIsColorChangeListenerRegistered = false;
                        mIconColorListenerWeakReference = null;
                    }
                } catch (Exception e) {
                    CalendarLogger.logDebug(TAG, "unregisterIconColorObserver " + e);
                }
            }
        });
    }

    /**
     * Subclass hook that receives the new icon mode on the UI thread after a theme icon color
     * change; empty here.
     */
    protected void notifyModeChanged(int iconMode) {

    }
    /**
     * Static so it holds no implicit reference to the outer layout and reaches it only through
     * layoutRef.
     */
    private static class IconColorListenerHolder extends IconColorListener {
        private final WeakReference layoutRef;

        IconColorListenerHolder(ColorChangeLayout colorChangeLayout) {
            this.layoutRef = new WeakReference(colorChangeLayout);
        }

        public void onIconColorChanged(int iconMode, int iconBackColor, int iconForeColor, int iconMainColor, boolean iconIsMonoStyle, boolean iconIsBackColorBright) {
            CalendarLogger.logVerbose(TAG, "onIconColorChanged mode = " + iconMode 
                    + ", backColor = " + iconBackColor 
                    + ", foreColor = " + iconForeColor 
                    + ", mainColor = " + iconMainColor);

            // If the layout has already been collected, the change is dropped. Otherwise the work
            // is posted to the view so notifyModeChanged runs on the UI thread and receives only
            // the mode, not the colors.
            final ColorChangeLayout layout = (ColorChangeLayout) layoutRef.get();
            if (layout != null) {
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        layout.notifyModeChanged(iconMode);
                    }
                });
            }
        }
    }
}
