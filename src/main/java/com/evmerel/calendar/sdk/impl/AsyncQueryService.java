package com.evmerel.calendar.sdk.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseIntArray;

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
    private final SparseIntArray mCancels = new SparseIntArray();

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
        int gen = generation(token);
        post(mWorker, token, () -> {
            Cursor cursor = query(uri, projection, selection, selectionArgs, orderBy);
            deliver(token, gen, cursor, () -> onQueryComplete(token, cookie, cursor));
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
        int gen = generation(token);
        post(mWorker, token, () -> {
            Cursor cursor = query(uri, projection, null, selectionArgs, null);
            if (projection != null) {
                deliver(token, gen, cursor, () -> onHolidayCursorGot(token, cookie, cursor, values));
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
            deliver(token, gen, null, () -> onHolidayValuesGot(token, cookie, got));
        });
    }

    public void cancelOperation(int token) {
        mWorker.removeMessages(token);
        synchronized (mCancels) {
            mCancels.put(token, mCancels.get(token) + 1);
        }
    }

    private int generation(int token) {
        synchronized (mCancels) {
            return mCancels.get(token);
        }
    }

    private void deliver(int token, int gen, Cursor cursor, Runnable runnable) {
        post(this, token, () -> {
            if (generation(token) == gen) {
                runnable.run();
            } else if (cursor != null) {
                cursor.close();
            }
        });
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
