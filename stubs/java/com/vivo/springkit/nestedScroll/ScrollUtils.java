package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the spring kit's scroll helpers: whether a view can still scroll its content each
 * way, and the screen's size in pixels.
 */
public final class ScrollUtils {
    private ScrollUtils() {
    }

    public static boolean canScrollUp(View view) {
        return view.canScrollVertically(-1);
    }

    public static boolean canScrollDown(View view) {
        return view.canScrollVertically(1);
    }

    public static boolean canScrollLeft(View view) {
        return view.canScrollHorizontally(-1);
    }

    public static boolean canScrollRight(View view) {
        return view.canScrollHorizontally(1);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
