/*
 * Queries calendar instances around the current time and turns each result into two agenda models,
 * which are handed together to the registered listener. buildModels runs on every load completion
 * and builds both models with day limits 10 and 7, keyed by the current time-zone key. It closes
 * the cursor it receives on every path.
 */
package calendar.widget.agenda;

import android.content.Context;
import android.content.Loader;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.vivo.widget.calendar.newagendawidget.AgendaEventLoader;
import com.vivo.widget.calendar.newagendawidget.AgendaWidgetModel;

import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;

public class EventModelLoader extends AgendaEventLoader {
    /**
     * Holds a single listener: a later setListener replaces it, and null stops callbacks.
     */
    private OnModelBuiltListener listener;
    private String queryKey;
    @Override
    protected Uri getQueryUri() {
        // From one day back to eleven days ahead
        long now = System.currentTimeMillis();
        // 86,400,000 ms is one day and 950,400,000 ms is 11 × 86,400,000, so the queried range is
        // twelve days wide.
        long StartMillis = now - 86400000L;
        long endTime = now + 950400000L;
        Uri uri = Uri.withAppendedPath(CalendarContract.Instances.CONTENT_URI,StartMillis + "/" + endTime);
        return uri;
    }
    public EventModelLoader(Context context) {
        super(context);
    }

    @Override
    public void onLoadComplete(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        buildModels(loader, cursor);
    }

    public void buildModels(Loader loader, Cursor cursor){
        CalendarLogger.logVerbose("EventModelLoader", "onLoadComplete");
        queryKey = CalendarUtils.getCurrentTimezone(context, forceLoadRunnable);
        AgendaEventModel resultAppWidgetModel = new AgendaEventModel(context, queryKey, 10);
        AgendaWidgetModel resultEventModel = new AgendaWidgetModel(context,queryKey,7);
        // A null, closed or empty cursor still produces a callback, so the listener receives
        // models that loaded no events.
        if(cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
            CalendarLogger.logVerbose("EventModelLoader", "onLoadComplete cursor is null");
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if(this.listener != null){
                this.listener.onModelBuilt(resultAppWidgetModel,resultEventModel);
            }
        }else{
            AbstractCursor abstractCursor = CalendarUtils.toMatrixCursor(cursor);
            // Both models read the same converted cursor in turn. If either load throws, the
            // exception is only logged and the listener is not called for this result.
            try {
                resultAppWidgetModel.loadFromCursor(abstractCursor, queryKey);
                resultEventModel.loadFromCursor(abstractCursor, queryKey);
                if(this.listener != null){
                    this.listener.onModelBuilt(resultAppWidgetModel,resultEventModel);
                }
            } catch (Exception e) {
                CalendarLogger.logException("EventModelLoader","buildAppWidgetModel exception:" ,e);
            }finally {
                // The converted cursor and the original are both closed after loading, whether or
                // not loading succeeded.
                if(abstractCursor != null) {
                    abstractCursor.close();
                }
                cursor.close();
            }
        }
    }

    public void setListener(OnModelBuiltListener listener) {
        this.listener = listener;
    }

    public interface OnModelBuiltListener {
        void onModelBuilt(AgendaEventModel appWidgetModel, AgendaWidgetModel eventModel);
    }
}
