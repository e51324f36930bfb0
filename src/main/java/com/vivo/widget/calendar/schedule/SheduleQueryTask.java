/*
 * An AsyncTask that checks on a worker thread whether the local course calendar exists and holds
 * events, then hands the result to the controller's onQueryFinished on the main thread. The
 * calendar is looked up first by account type, name and CAL_SYNC1, and then by type and name
 * alone. A true result means no course events, and that covers no account, no events and any query
 * failure. The controller is held weakly; once it is collected, the query is skipped and nothing
 * is delivered.
 */
package com.vivo.widget.calendar.schedule;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CalendarContract;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import calendar.util.CalendarLogger;
import calendar.util.TextConstants;

class SheduleQueryTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * A raw WeakReference, so both users cast the result back to ScheduleUpdateController.
     */
    private WeakReference ownerRef = null;

    SheduleQueryTask(ScheduleUpdateController scheduleUpdateController) {
        ownerRef = new WeakReference(scheduleUpdateController);
    }

    // Returns false only when the course calendar has events
    private boolean queryCourse(ScheduleUpdateController controller, boolean isUpdateSync) {
        CalendarLogger.logVerbose("SheduleQueryTask", "queryCourse");
        ContentResolver resolver = controller.getWidgetContext().getContentResolver();
        String whereCal = null;
        String[] argsCal = null;
        Cursor calAcc = null;
        Cursor course = null;
        try {
            // The sync query also requires CAL_SYNC1 = "1"; the other query matches on account
            // type and name only.
            if (isUpdateSync) {
                whereCal = CalendarContract.Calendars.ACCOUNT_TYPE + " = ?"
                        + " and " + CalendarContract.Calendars.ACCOUNT_NAME + " = ?"
                        + " and " +  CalendarContract.Calendars.CAL_SYNC1 + " = ?";
                argsCal = new String[] {"LOCAL", "Course account", "1"};
            } else {
                whereCal = CalendarContract.Calendars.ACCOUNT_TYPE + " = ?"
                        + " and " + CalendarContract.Calendars.ACCOUNT_NAME + " = ?";
                argsCal = new String[] {"LOCAL", "Course account"};
            }
            // The projection holds only _ID, so column 0 is the calendar id, and only the first
            // matching calendar is used.
            calAcc = resolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, whereCal, argsCal, null);

            if (calAcc != null  && calAcc.moveToFirst()) {
                String calendarId = calAcc.getString(0);
                // The id is stored in a shared static field, where other code can read it after
                // this task runs.
                TextConstants.emptyText = calendarId;
                CalendarLogger.logVerbose("SheduleQueryTask", "queryCourse  calendarId = " + calendarId);
                String where = CalendarContract.Events.CALENDAR_ID + " = ?";
                String[] args = {calendarId};
                course = resolver.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION, where, args, null);

                // No cursor, no first row or a zero count all mean there are no course events.
                if (course == null || !course.moveToFirst() || course.getCount() == 0) {
                    CalendarLogger.logVerbose("SheduleQueryTask", "course is null");
                    return true;
                }
            } else {
                CalendarLogger.logVerbose("SheduleQueryTask", "queryCourse  account is null");
                if (isUpdateSync) {
                    // The fallback calls itself with false, and that branch never recurses, so at
                    // most one retry happens; the outer finally still closes this call's cursors.
                    return queryCourse(controller,false);
                }
                return true;
            }

        } catch (Exception e) {
            // Any exception is reported as having no course events, the same as an empty result.
            CalendarLogger.logException("SheduleQueryTask", "fail to query course, exception is ", e);
            return true;
        } finally {
            if (calAcc != null) {
                calAcc.close();
            }
            if (course != null) {
                course.close();
            }
        }
        return false;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // This runs on the worker thread; the controller is used only to get its content resolver.
        ScheduleUpdateController controller = (ScheduleUpdateController) ownerRef.get();
        if (controller == null) {
            return Boolean.TRUE;
        }
        return queryCourse(controller, true);
    }

    @Override
    protected void onPostExecute(Boolean state) {
        deliverResult(state);
    }

    /**
     * Delivery is skipped if the controller was collected or the task was cancelled, so
     * onQueryFinished only ever sees a live controller.
     */
    protected void deliverResult(Boolean state) {
        ScheduleUpdateController controller = (ScheduleUpdateController) ownerRef.get();
        if (controller == null) {
            CalendarLogger.logDebug("SheduleQueryTask", "QueryTask fragment is null, onPostExecute do nothing");
            return;
        }
        if (isCancelled()) {
            CalendarLogger.logError("SheduleQueryTask", "QueryTask is cancelled, onPostExecute do nothing");
            return;
        }
        controller.onQueryFinished(state);
    }

    public static final String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.Calendars._ID
    };

    private static final String[] EVENT_PROJECTION;

    static {
        // The event projection is built once at class load and holds only _ID, which is enough for
        // the count check.
        List<String> columns = new ArrayList<String>(){
            {
                add(CalendarContract.Events._ID);
            }
        };
        EVENT_PROJECTION = columns.toArray(new String[columns.size()]);
    }
}
