/*
 * Resizes this RemoteViews-capable RelativeLayout between a compact and a normal size, depending
 * on the system setting "deform_icons_size_explore". The constructors read all sizes and margins
 * from styled attributes once. On attach the size is applied, and a content observer is registered
 * so every later change to the setting reapplies it. On detach the observer is unregistered.
 * Because of this, size changes only take effect while the view is attached to a window.
 */
package com.vivo.widget.calendar.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.vivo.widget.calendar.R;

@RemoteViews.RemoteView
public class AutoSizeRelativeLayout extends RelativeLayout {

    private Context context;
    private ContentObserver settingsObserver;
    /**
     * Guards the observer registration so that repeated attaches register it only once and a
     * detach unregisters it only when it is actually registered.
     */
    private boolean registered;
    private int compactWidth;
    private int compactHeight;
    private int normalWidth;
    private int normalHeight;
    private int fixedMargin;
    private int horizontalMargin;
    private int verticalMargin;

    public AutoSizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
        loadAttributes(context, attrs);
    }

    public AutoSizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        loadAttributes(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied before registering so the current setting value takes effect immediately, not
        // only after the first change notification.
        updateSize();
        if (!registered) {
            if (settingsObserver == null) {
                // new Handler() binds to the looper of the thread running onAttachedToWindow, so
                // onChange and its layout-param edits run on the view's UI thread.
                settingsObserver = new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        updateSize();
                    }
                };
            }
            // The observer is created once and reused, so the same instance that was registered is
            // the one later passed to unregister.
            this.context.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("deform_icons_size_explore"),
                    true,
                    settingsObserver
            );
            registered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registered) {
            context.getContentResolver().unregisterContentObserver(settingsObserver);
            registered = false;
        }
    }

    /**
     * Attribute values are read by index within the AutoSizeRelativeLayout styleable, so these
     * indices must match the styleable's attribute order. A fixed margin of -1 means "unset". In
     * that case the normal-size margins centre the compact footprint: normal 200x100 and compact
     * 160x80 give horizontal 20 and vertical 10. Odd differences truncate, so 25 becomes 12.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AutoSizeRelativeLayout);
        compactWidth = attributes.getDimensionPixelOffset(4, 0);
        compactHeight = attributes.getDimensionPixelOffset(3, 0);
        normalHeight = attributes.getDimensionPixelOffset(1, 0);
        normalWidth = attributes.getDimensionPixelOffset(2, 0);
        fixedMargin = attributes.getDimensionPixelOffset(0, -1);
        if (fixedMargin != -1) {
            verticalMargin = fixedMargin;
            horizontalMargin = fixedMargin;
        } else {
            verticalMargin = (normalHeight - compactHeight) / 2;
            horizontalMargin = (normalWidth - compactWidth) / 2;
        }

        // The TypedArray has to be recycled once every value has been read. It must not be touched
        // after this call.
        attributes.recycle();
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void updateSize() {
        // A missing setting defaults to 1, so only an explicit 0 selects compact mode.
        int isCompact = Settings.System.getInt(context.getContentResolver(), "deform_icons_size_explore", 1);
        boolean isMiniSize = isCompact == 0;
        if (isMiniSize) {
            // Widget set to compact
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = compactWidth;
            params.height = compactHeight;
            // In compact mode the margins are zeroed, so the view occupies exactly compactWidth by
            // compactHeight.
            if (params instanceof MarginLayoutParams) {
                MarginLayoutParams marginParams = (MarginLayoutParams) params;
                marginParams.leftMargin = 0;
                marginParams.rightMargin = 0;
                marginParams.topMargin = 0;
                marginParams.bottomMargin = 0;
            }
            // Reassigning the mutated params makes the parent re-measure and re-layout with the
            // new size.
            setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = normalWidth;
            params.height = normalHeight;
            if (params instanceof MarginLayoutParams) {
                MarginLayoutParams marginParams = (MarginLayoutParams) params;
                marginParams.leftMargin = horizontalMargin;
                marginParams.rightMargin = horizontalMargin;
                marginParams.topMargin = verticalMargin;
                marginParams.bottomMargin = verticalMargin;
            }
            setLayoutParams(params);
        }
    }
}
