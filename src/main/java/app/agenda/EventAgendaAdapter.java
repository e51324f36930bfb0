/*
 * Supplies RecyclerView rows for a list of calendar events, inflating one event layout per row and
 * filling its color bar, title, time and place from an EventInfo. The adapter keeps the event
 * list, a click listener, a selected position and a color mode, and the view holder reads those
 * adapter fields each time it binds. A change of color mode reaches rows already on screen through
 * notifyDataSetChanged. Custom colors and alternate colors exclude each other, because each setter
 * clears the other flag. Events whose end time has already passed are dimmed to 0.4 alpha.
 */
package app.agenda;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.newagendawidget.CalendarColor;

import java.util.ArrayList;

import calendar.util.FontUtils;

public class EventAgendaAdapter extends RecyclerView.Adapter {
    private OnEventClickListener clickListener;
    /**
     * The adapter's own list of items. The constructor and setEvents copy elements in with addAll,
     * so later changes to the caller's list do not reach it, but getEvents returns this internal
     * list itself.
     */
    private ArrayList events = new ArrayList();
    private int primaryColor;
    private int secondaryColor;
    /**
     * -1 means no row is selected. In the default color mode, the row bound at this position gets
     * the highlight color on its bar; custom mode ignores it.
     */
    private int selectedPosition = -1;
    /**
     * These flags are read by the holder during binding. After either color setter runs, at most
     * one of the two flags is true.
     */
    private volatile boolean useAltColors;
    private volatile boolean useCustomColors;

    public interface OnEventClickListener {
        void onEventClick(int i);
    }

    public EventAgendaAdapter(ArrayList eventsArrayList) {
        this.events.addAll(eventsArrayList);
    }

    public void clear() {
        this.events.clear();
        notifyDataSetChanged();
    }

    public ArrayList getEvents() {
        return this.events;
    }

    /**
     * Attaches a click listener that reports the holder's binding position at click time rather
     * than the position passed in here. A row that has moved since it was bound therefore reports
     * where it is now. With no listener set, a click does nothing.
     */
    public void bindItem(final EventViewHolder holder, int position) {
        holder.bind((EventInfo) this.events.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EventAgendaAdapter.this.clickListener != null) {
                    EventAgendaAdapter.this.clickListener.onEventClick(holder.getBindingAdapterPosition());
                }
            }
        });
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.event_info, parent, false));
    }

    /**
     * Turns off custom colors and picks between the light and dark resource text colors. The
     * stored primary and secondary colors are zeroed, so going back to custom mode needs a new
     * setCustomColors call. All rows are redrawn.
     */
    public void setAltColorMode(boolean useAltColors) {
        this.useCustomColors = false;
        this.useAltColors = useAltColors;
        this.primaryColor = 0;
        this.secondaryColor = 0;
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents without calling notifyDataSetChanged, so the caller must refresh the
     * list itself for the new items to appear.
     */
    public void setEvents(ArrayList newEvents) {
        this.events.clear();
        this.events.addAll(newEvents);
    }

    /**
     * Custom mode paints the bar and title with primary and the time and place text with
     * secondary, and turns off alternate colors.
     */
    public void setCustomColors(int primary, int secondary) {
        this.useCustomColors = true;
        this.useAltColors = false;
        this.primaryColor = primary;
        this.secondaryColor = secondary;
        notifyDataSetChanged();
    }

    /**
     * Only stores the position. Rows already on screen keep their old bar color until they are
     * rebound.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setClickListener(OnEventClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        ArrayList arrayList = this.events;
        if (arrayList == null || arrayList.isEmpty()) {
            return 0;
        }
        return this.events.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((EventViewHolder) viewHolder, i);
    }

    protected class EventViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private final CalendarColor colorBar;
        private final TextView titleView;
        private final TextView whenView;
        private final TextView whereView;

        public EventViewHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.colorBar = itemView.findViewById(R.id.color);
            this.titleView = itemView.findViewById(R.id.title);
            this.whenView = itemView.findViewById(R.id.when);
            this.whereView = itemView.findViewById(R.id.where);
            // Keeps the time text from taking clicks itself, so the row's own click listener
            // handles taps on the row.
            this.whenView.setClickable(false);
            // Requests a weight-700 typeface for the title, with DEFAULT_BOLD passed as the
            // fallback.
            this.titleView.setTypeface(FontUtils.getDefaultTypeface(this.context, 700, Typeface.DEFAULT_BOLD));
        }

        public void bind(EventInfo eventInfo) {
            boolean ended;
            // An event counts as ended when its end time is before the current time. For example,
            // an event ending at 10:00 that is bound at 10:05 is dimmed.
            if (eventInfo.end < System.currentTimeMillis()) {
                ended = true;
            } else {
                ended = false;
            }
            if (EventAgendaAdapter.this.useCustomColors) {
                this.colorBar.setColor(EventAgendaAdapter.this.primaryColor);
                this.titleView.setTextColor(EventAgendaAdapter.this.primaryColor);
                this.whenView.setTextColor(EventAgendaAdapter.this.secondaryColor);
                this.whereView.setTextColor(EventAgendaAdapter.this.secondaryColor);
                if (ended) {
                    this.colorBar.setAlpha(0.4f);
                    this.titleView.setAlpha(0.4f);
                    this.whenView.setAlpha(0.4f);
                    this.whereView.setAlpha(0.4f);
                } else {
                    this.colorBar.setAlpha(1.0f);
                    this.titleView.setAlpha(1.0f);
                    // In custom mode, live events show their time and place at 0.6 alpha, while
                    // the default mode below uses full opacity.
                    this.whenView.setAlpha(0.6f);
                    this.whereView.setAlpha(0.6f);
                }
            } else {
                // The selection is compared with the holder's binding position, not with the
                // position argument given to bindItem.
                if (getBindingAdapterPosition() == EventAgendaAdapter.this.selectedPosition) {
                    this.colorBar.setColor(this.context.getColor(R.color.event_highlight_selected_in_agenda));
                } else {
                    this.colorBar.setColor(eventInfo.color);
                }
                if (ended) {
                    this.colorBar.setAlpha(0.4f);
                    this.titleView.setAlpha(0.4f);
                    this.whenView.setAlpha(0.4f);
                    this.whereView.setAlpha(0.4f);
                } else {
                    this.colorBar.setAlpha(1.0f);
                    this.titleView.setAlpha(1.0f);
                    this.whenView.setAlpha(1.0f);
                    this.whereView.setAlpha(1.0f);
                }
                if (EventAgendaAdapter.this.useAltColors) {
                    this.titleView.setTextColor(this.context.getColor(R.color.wallpaper_text_color_light));
                    this.whenView.setTextColor(this.context.getColor(R.color.agenda_when_color_light));
                    this.whereView.setTextColor(this.context.getColor(R.color.agenda_when_color_light));
                } else {
                    this.titleView.setTextColor(this.context.getColor(R.color.wallpaper_text_color_dark));
                    this.whenView.setTextColor(this.context.getColor(R.color.agenda_when_color_dark));
                    this.whereView.setTextColor(this.context.getColor(R.color.agenda_when_color_dark));
                }
            }
            this.titleView.setText(eventInfo.title);
            this.whenView.setText(eventInfo.when);
            // A row without a place hides the place line with GONE so the row collapses. A
            // recycled row that has a place is made visible again below.
            if (TextUtils.isEmpty(eventInfo.where)) {
                this.whereView.setVisibility(View.GONE);
                return;
            }
            this.whereView.setVisibility(View.VISIBLE);
            this.whereView.setText(eventInfo.where);
        }
    }
}
