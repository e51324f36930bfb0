/*
 * Caches one cropped app icon bitmap for notifications, rebuilt at most once per calendar day.
 * loadBlurredBitmap answers at once with null when the system UI does not advertise the new
 * notification icon, or with the cached bitmap when it was made today; otherwise it fetches the
 * icon on a thread pool, trims a transparent border found by findContentTop, and stores the result
 * with the time the request began. useFallbackIcon picks which icon ReflectUtils2 loads.
 */
package app.notificationicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;

import com.originui.core.utils.VBlurUtils;

import java.util.Calendar;

import calendar.util.AppUtils2;
import calendar.util.ReflectUtils2;
import calendar.util.ThreadPoolUtil;

/**
 * 通知图标缓存类
 */
public final class NotificationIconCache {
    private static volatile NotificationIconCache instance;
    private final boolean supportsNewIcon;
    private final Context appContext;
    private Bitmap blurredBitmap;
    private long cacheTimeMillis;

    /**
     * 图标加载回调接口
     */
    public interface BlurCallback {
        void onBlurred(Bitmap bitmap);
    }

    private NotificationIconCache(Context context) {
        this.appContext = context.getApplicationContext();
        // Decided once at construction: the system UI meta-data value must equal 1, otherwise
        // every load answers null.
        this.supportsNewIcon = AppUtils2.getAppIntegerMetaData(context, "com.android.systemui", "support_new_notification_icon") == 1;
    }

    public static NotificationIconCache getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationIconCache.class) {
                if (instance == null) {
                    instance = new NotificationIconCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * 加载应用图标
     */
    public void loadBlurredBitmap(final BlurCallback callback, Handler mainHandler) {
        // A null callback or context ends the call without any callback.
        if (callback == null || appContext == null) return;

        if (!supportsNewIcon) {
            callback.onBlurred(null);
            return;
        }

        // 检查缓存是否有效
        if (cacheTimeMillis > 0L) {
            Calendar currentTime = Calendar.getInstance();
            Calendar cacheTime = Calendar.getInstance();
            cacheTime.setTimeInMillis(cacheTimeMillis);

            boolean sameYear = (currentTime.get(Calendar.YEAR) == cacheTime.get(Calendar.YEAR));
            boolean sameMonth = (currentTime.get(Calendar.MONTH) == cacheTime.get(Calendar.MONTH));
            boolean sameDay = (currentTime.get(Calendar.DAY_OF_MONTH) == cacheTime.get(Calendar.DAY_OF_MONTH));

            if (sameYear && sameMonth && sameDay && blurredBitmap != null) {
                callback.onBlurred(blurredBitmap);
                return;
            }
        }

        // Captured before the background work starts, so the stored cache time is the request
        // time, not the completion time.
        final long currentTimeMillis = System.currentTimeMillis();
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            // Drops the reference without recycling, so the old bitmap is not freed here.
            blurredBitmap = null;
        }

        ThreadPoolUtil.getInstance().executeWithCallback(new ThreadPoolUtil.Callback() {
            @Override
            public Object compute() {
                Bitmap appIcon = ReflectUtils2.getAppIcon(NotificationIconCache.this.appContext, NotificationIconCache.this.useFallbackIcon(NotificationIconCache.this.appContext));
                if (appIcon == null) {
                    return null;
                }
                int contentTop = NotificationIconCache.this.findContentTop(appIcon);
                // The row offset is used as an equal inset on all four sides: a 100×100 icon whose
                // first opaque row is 12 becomes a 76×76 crop starting at (12, 12).
                Bitmap cropped = Bitmap.createBitmap(appIcon, contentTop, contentTop, appIcon.getWidth() - contentTop * 2, appIcon.getHeight() - contentTop * 2);
                appIcon.recycle();
                return cropped;
            }

            @Override
            public void onResult(Object result) {
                // A failed load clears both bitmap and time, so the next call retries instead of
                // serving a stale bitmap.
                if (result != null) {
                    NotificationIconCache.this.blurredBitmap = (Bitmap) result;
                    NotificationIconCache.this.cacheTimeMillis = currentTimeMillis;
                } else {
                    NotificationIconCache.this.blurredBitmap = null;
                    NotificationIconCache.this.cacheTimeMillis = 0L;
                }
                callback.onBlurred(NotificationIconCache.this.blurredBitmap);
            }
        }, mainHandler);
    }

    // 返回第一个不透明度大于 100 的像素所在的行
    private int findContentTop(Bitmap bitmap) {
        // Scans rows top to bottom and stops at the first pixel with alpha above 100; a fully
        // transparent bitmap or an opaque first row yields 0, meaning no crop.
        if (bitmap == null) {
            return 0;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        boolean found = true;
        int contentTop = 0;

        for (int y = 0; y < height && found; y++) {
            for (int x = 0; x < width && found; x++) {
                int idx = x + y * width;
                if (Color.alpha(pixels[idx]) > 100) {
                    contentTop = y;
                    found = false;
                }
            }
        }

        return contentTop;
    }

    public boolean useFallbackIcon(Context context) {
        // Below API 34 the fallback is always used; from API 34 on it is used only while the
        // system blur switch is off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return true;
        }
        return !VBlurUtils.isSystemBlurSwitchOpened(context);
    }
}
