package com.evmerel.calendar.sdk.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import calendar.util.CalendarLogger;

/**
 * Runs content queries on one shared worker thread and delivers the results on the main thread,
 * so it can be created on any thread. A query is cancelled by its token until its result is
 * delivered. A failed query delivers a null cursor.
 */
public class AsyncQueryService extends Handler {
    private static final String TAG = "AsyncQueryService";
    private static HandlerThread sWorkerThread;

    private final Context mContext;
    private final Handler mWorker;

    public AsyncQueryService(Context context) {
        super(Looper.getMainLooper());
        mContext = context;
        synchronized (AsyncQueryService.class) {
            if (sWorkerThread == null || !sWorkerThread.isAlive()) {
                sWorkerThread = new HandlerThread(TAG);
                sWorkerThread.start();
            }
        }
        mWorker = new Handler(sWorkerThread.getLooper());
    }

    /**
     * The result goes to onQueryComplete, which closes the cursor.
     */
    public void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
                           String[] selectionArgs, String orderBy) {
        post(mWorker, token, () -> {
            Cursor cursor = query(uri, projection, selection, selectionArgs, orderBy);
            post(this, token, () -> onQueryComplete(token, cookie, cursor));
        });
    }

    /**
     * Without a projection the rows are a config file: the listener reads them on the worker
     * thread, and its {version, holidays} go to onHolidayValuesGot together with values (null
     * when the listener gives nothing). With a projection the cursor and values go to
     * onHolidayCursorGot, which closes the cursor.
     */
    public void startQuery(int token, Object cookie, Uri uri, String[] projection, String[] selectionArgs,
                           ContentValues values, AsyncQueryServiceHelper.OnConfigGotListener listener) {
        post(mWorker, token, () -> {
            Cursor cursor = query(uri, projection, null, selectionArgs, null);
            if (projection != null) {
                post(this, token, () -> onHolidayCursorGot(token, cookie, cursor, values));
                return;
            }
            ContentValues result = null;
            try {
                String[] config = listener.onConfigGot(cursor);
                if (config != null) {
                    result = values == null ? new ContentValues() : new ContentValues(values);
                    result.put("version", config[0]);
                    result.put("holidays", config[1]);
                }
            } catch (Exception e) {
                CalendarLogger.error(TAG, "read config failed", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            ContentValues got = result;
            post(this, token, () -> onHolidayValuesGot(token, cookie, got));
        });
    }

    public void cancelOperation(int token) {
        mWorker.removeMessages(token);
        removeMessages(token);
    }

    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    protected void onHolidayValuesGot(int token, Object cookie, ContentValues values) {
    }

    protected void onHolidayCursorGot(int token, Object cookie, Cursor cursor, ContentValues values) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        try {
            return mContext.getContentResolver().query(uri, projection, selection, selectionArgs, orderBy);
        } catch (Exception e) {
            CalendarLogger.error(TAG, "query " + uri + " failed", e);
            return null;
        }
    }

    private static void post(Handler handler, int token, Runnable runnable) {
        Message message = Message.obtain(handler, runnable);
        message.what = token;
        handler.sendMessage(message);
    }
}
