/*
 * Binds a list of calendar events into fixed-size RecyclerView cards. Each card has a color bar, a
 * title, a time text, an optional status badge with icon, and a click that opens the event. The
 * caller fills the list through setEvents and sizes the cards with setLayoutSizes.
 * onBindViewHolder then reads those fields, the override colors, the simple-mode flag from
 * ThemeIconManager and the night-mode configuration to pick sizes and colors per position.
 * setEvents does not notify observers while the size and color setters do, so new events need a
 * separate notify to be rebound.
 */
package com.vivo.widget.calendar.calendarlargewidget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.customview.ScaleAbleTextView;
import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.newagendawidget.CalendarColor;

import device.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.report.DataReporter;

import calendar.util.FontSizeUtils;
import calendar.util.RomVersion;
import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;

public class VoiceAgendaAdapter extends RecyclerView.Adapter {
    /**
     * Chooses the wide card: position 3 when true, position 2 when false.
     */
    private boolean alternate;
    private Context context;
    int compactHeight;
    int compactWidth;
    private int endMargin;
    protected String emptyTitle;
    /**
     * Never reassigned; setEvents copies into it and getEvents hands out this same instance.
     */
    private List events;
    private boolean forceLight = false;
    /**
     * Card height for every position; starts from a dimension resource and is replaced by
     * setLayoutSizes.
     */
    private int itemHeight;
    private int itemWidth;
    /**
     * Width of the cards at most positions; itemWidth is used only for the one wide position. Both
     * widths stay 0 until setLayoutSizes runs.
     */
    private int narrowWidth;
    /**
     * Together with overrideTimeColor, -1 means no override; onBindViewHolder applies overrides
     * only when both differ from -1.
     */
    private int overrideColor;
    private int overrideTimeColor;
    private boolean simpleMode = false;
    private boolean supportsDarkMode;
    private ThemeIconManager themeIconManager;

    /**
     * Caches the item's child views once per inflated card so binding does not search the view
     * tree again.
     */
    static class VoiceAgendaViewHolder extends RecyclerView.ViewHolder {
        View cardView;
        CalendarColor colorBar;
        ImageView statusIcon;
        TextView statusView;
        TextView timeView;
        TextView titleView;

        VoiceAgendaViewHolder(View v) {
            super(v);
            this.cardView = v;
            this.colorBar = (CalendarColor) this.cardView.findViewById(R.id.color_block);
            this.titleView = (TextView) this.cardView.findViewById(R.id.appwidget_agenda_voice_item_title);
            this.statusView = (TextView) this.cardView.findViewById(R.id.voice_event_status);
            this.statusIcon = (ImageView) this.cardView.findViewById(R.id.appwidget_agenda_status_icon);
            this.timeView = (TextView) this.cardView.findViewById(R.id.appwidget_agenda_voice_item_time);
            // Cap the font scale level for these languages
            if ("ar".equals(Locale.getDefault().getLanguage()) || "bo".equals(Locale.getDefault().getLanguage()) || "km".equals(Locale.getDefault().getLanguage()) || "lo".equals(Locale.getDefault().getLanguage()) || "my".equals(Locale.getDefault().getLanguage()) || "ug".equals(Locale.getDefault().getLanguage()) || "ur".equals(Locale.getDefault().getLanguage())) {
                // Only ScaleAbleTextView supports the cap; a plain TextView in the layout is left
                // as is.
                if (this.titleView instanceof ScaleAbleTextView) {
                    ((ScaleAbleTextView) this.titleView).setMaxScaleLevel(FontSizeUtils.defaultFontSizeLevel);
                }
                if (this.timeView instanceof ScaleAbleTextView) {
                    ((ScaleAbleTextView) this.timeView).setMaxScaleLevel(FontSizeUtils.defaultFontSizeLevel);
                }
            }
        }
    }

    /**
     * Height and end margin come from resources here. The widths stay 0 until setLayoutSizes, and
     * simpleMode stays false if the theme call below is missing.
     */
    public VoiceAgendaAdapter(Context context2) {
        this.overrideColor = -1;
        this.overrideTimeColor = -1;
        this.alternate = false;
        this.context = context2;
        this.events = new ArrayList();
        this.emptyTitle = this.context.getString(R.string.voice_default_title);
        this.itemHeight = context2.getResources().getDimensionPixelSize(R.dimen.appwidget_agenda_voice_agenda_item_height);
        this.endMargin = context2.getResources().getDimensionPixelSize(R.dimen.appwidget_agenda_item_title_end_margin);
        // ThemeIconManager methods may be absent at runtime, which surfaces as NoSuchMethodError;
        // it is logged and the adapter keeps working without simple mode.
        try {
            refreshSimpleMode();
        } catch (NoSuchMethodError e) {
            CalendarLogger.logDebug("VoiceViewAdapter", "not os2.0 system");
        }
        // Read once here; isDarkModeEnabled checks it on every call but never refreshes it.
        this.supportsDarkMode = RomVersion.getInstance().isVersion13_5OrLater();
    }

    private void refreshSimpleMode() {
        this.themeIconManager = ThemeIconManager.getInstance();
        int colorMode = this.themeIconManager.getIconColorMode();
        // Icon color modes 1 and 2 both count as simple mode; any other mode clears it.
        if (colorMode == 1 || colorMode == 2) {
            this.simpleMode = true;
        } else {
            this.simpleMode = false;
        }
        CalendarLogger.logVerbose("VoiceViewAdapter", "isSimpleMode = " + this.simpleMode);
    }

    public List getEvents() {
        return this.events;
    }

    /**
     * Returns -1 when the runtime lacks getIconForeColor, so in simple mode the color bar receives
     * that value.
     */
    protected int getThemeForeColor() {
        try {
            return this.themeIconManager.getIconForeColor();
        } catch (NoSuchMethodError e) {
            return -1;
        }
    }

    public int getItemHeight() {
        return this.itemHeight;
    }

    /**
     * Null and empty titles both fall back to the voice_default_title string read in the
     * constructor.
     */
    protected String getTitleOrDefault(String title) {
        return TextUtils.isEmpty(title) ? this.emptyTitle : title;
    }

    public boolean isDarkModeEnabled() {
        CalendarLogger.logVerbose("VoiceViewAdapter", "isSupportDarkMode = " + this.supportsDarkMode);
        boolean isDarkMode = false;
        // Legacy devices below version 14 never report dark mode, whatever the configuration or
        // supportsDarkMode say.
        if (DeviceUtils.isLegacyDevice() && !RomVersion.getInstance().isVersion14OrLater()) {
            return false;
        }
        if (this.supportsDarkMode) {
            // Masks uiMode down to its night bits. Only UI_MODE_NIGHT_YES counts, so
            // UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED give false.
            int mode = this.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            CalendarLogger.logVerbose("VoiceViewAdapter", "isDarkMode = " + (mode == Configuration.UI_MODE_NIGHT_YES));
            if (mode == Configuration.UI_MODE_NIGHT_YES) {
                isDarkMode = true;
            }
        }
        return isDarkMode;
    }

    /**
     * Queries the theme again on every call, so a color mode change shows at the next bind. On
     * NoSuchMethodError or a null manager it returns the last stored value.
     */
    protected boolean isSimpleMode() {
        try {
            if (this.themeIconManager != null) {
                this.simpleMode = this.themeIconManager.getIconColorMode() == 1 || this.themeIconManager.getIconColorMode() == 2;
            }
        } catch (NoSuchMethodError e) {
            CalendarLogger.logDebug("VoiceViewAdapter", "get SimpleMode error: " + e);
        }
        CalendarLogger.logVerbose("VoiceViewAdapter", "mIsSimpleMode = " + this.simpleMode);
        return this.simpleMode;
    }

    public void updateLayoutSizes(int appWidgetId) {
        // An id of 1 selects the compat dimensions and any other value the _for_others pair;
        // notifyDataSetChanged then rebinds all cards.
        if (appWidgetId == 1) {
            this.compactWidth = this.context.getResources().getDimensionPixelSize(R.dimen.appwidget_agenda_compat_width);
            this.compactHeight = this.context.getResources().getDimensionPixelSize(R.dimen.appwidget_agenda_compat_item_height);
        } else {
            this.compactWidth = this.context.getResources().getDimensionPixelSize(R.dimen.appwidget_agenda_compat_width_for_others);
            this.compactHeight = this.context.getResources().getDimensionPixelSize(R.dimen.appwidget_agenda_compat_item_height_for_others);
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the caller's list rather than keeping it. Passing the list returned by getEvents
     * empties it, since clear runs before addAll. No observer is notified here.
     */
    public void setEvents(List newEvents) {
        this.events.clear();
        this.events.addAll(newEvents);
    }

    /**
     * Stores all four values together and rebinds every card, since each bind reads them to size
     * its card.
     */
    public void setLayoutSizes(int itemHeight2, int itemWidth2, boolean alternate2, int narrowWidth2) {
        this.itemHeight = itemHeight2;
        this.itemWidth = itemWidth2;
        this.alternate = alternate2;
        this.narrowWidth = narrowWidth2;
        notifyDataSetChanged();
    }

    public void setForceLight(boolean forceLight2) {
        this.forceLight = forceLight2;
    }

    /**
     * Resets both overrides to the -1 sentinel so the next bind falls back to the theme, dark-mode
     * or force-light colors.
     */
    public void clearOverrideColors(int color) {
        this.overrideColor = -1;
        this.overrideTimeColor = -1;
        notifyDataSetChanged();
    }

    /**
     * Both values must differ from -1 for the override to take effect; setting only one leaves
     * binding on the theme colors.
     */
    public void setOverrideColors(int color, int timeColor) {
        this.overrideColor = color;
        this.overrideTimeColor = timeColor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.events == null ? 0 : this.events.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoiceAgendaViewHolder viewHolder = (VoiceAgendaViewHolder) holder;
        EventInfo event = (EventInfo) this.events.get(position);
        // A card is wide only at position 2 when alternate is false, or at position 3 when it is
        // true; every other position takes narrowWidth. For example, with alternate false,
        // positions 0, 1 and 3 are narrow and position 2 is wide.
        if (!(position == 2 && !this.alternate) && (position != 3 || !this.alternate)) {
            RecyclerView.LayoutParams clp = (RecyclerView.LayoutParams) viewHolder.cardView.getLayoutParams();
            clp.height = this.itemHeight;
            clp.width = this.narrowWidth;
            viewHolder.cardView.setLayoutParams(clp);
            // The cast requires the title's parent in the item layout to be a RelativeLayout.
            // Recycled holders may carry the other branch's margin, so it is reset to endMargin
            // here. It is only written when it differs, which avoids a needless layout request.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
            if (layoutParams.getMarginEnd() != this.endMargin) {
                layoutParams.setMarginEnd(this.endMargin);
                viewHolder.titleView.setLayoutParams(layoutParams);
            }
        } else {
            RecyclerView.LayoutParams clp2 = (RecyclerView.LayoutParams) viewHolder.cardView.getLayoutParams();
            clp2.height = this.itemHeight;
            clp2.width = this.itemWidth;
            viewHolder.cardView.setLayoutParams(clp2);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
            // Wide cards drop the title's end margin, again writing it only when it changes.
            if (layoutParams2.getMarginEnd() != 0) {
                layoutParams2.setMarginEnd(0);
                viewHolder.titleView.setLayoutParams(layoutParams2);
            }
        }
        // Normal mode shows the event's own color with boosted saturation; simple mode paints
        // every bar with the theme foreground color.
        if (!isSimpleMode()) {
            viewHolder.colorBar.setColor(CalendarUtils.boostSaturation(event.color));
        } else {
            viewHolder.colorBar.setColor(getThemeForeColor());
        }
        viewHolder.titleView.setText(getTitleOrDefault(event.title));
        viewHolder.timeView.setText(event.when);
        // Restores full opacity because the override branch lowers it to 0.6 and holders are
        // reused.
        viewHolder.timeView.setAlpha(1.0f);
        // The override wins over the bar color set just above: bar and title take overrideColor,
        // and time takes overrideTimeColor at 60% opacity.
        if (this.overrideTimeColor != -1 && this.overrideColor != -1) {
            viewHolder.timeView.setTextColor(this.overrideTimeColor);
            viewHolder.timeView.setAlpha(0.6f);
            viewHolder.colorBar.setColor(this.overrideColor);
            viewHolder.titleView.setTextColor(this.overrideColor);
        } else if (this.forceLight || isDarkModeEnabled()) {
            viewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.appwidget_agenda_item_title_color_night));
            viewHolder.timeView.setTextColor(this.context.getResources().getColor(R.color.appwidget_agenda_item_time_color));
        } else {
            viewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.appwidget_agenda_item_title_color));
            viewHolder.timeView.setTextColor(this.context.getResources().getColor(R.color.appwidget_agenda_item_time_color));
        }
        // Statuses 1, 2 and 100 show the on-calendar, completed and deleted badges. Any other
        // value hides both badge and icon.
        switch (event.instanceStatus) {
            case 1:
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusView.setText(this.context.getString(R.string.event_on_calendar));
                viewHolder.statusView.setBackground(this.context.getDrawable(R.drawable.appwidget_agenda_status_on_calendar_background));
                viewHolder.statusView.setTextColor(this.context.getColor(R.color.appwidget_agenda_status_on_calendar_color));
                break;
            case 2:
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusView.setText(this.context.getString(R.string.event_completed));
                // Simple mode forces the light completed badge even when forceLight or dark mode
                // would otherwise choose the night one.
                boolean isLightTheme = isSimpleMode() || !(this.forceLight || isDarkModeEnabled());
                viewHolder.statusView.setBackground(this.context.getDrawable(isLightTheme ? R.drawable.appwidget_agenda_status_completed_background : R.drawable.appwidget_agenda_status_completed_background_night));
                viewHolder.statusView.setTextColor(this.context.getColor(isLightTheme ? R.color.appwidget_agenda_status_completed_color : R.color.appwidget_agenda_status_completed_color_night));
                break;
            case 100:
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusView.setText(this.context.getString(R.string.event_deleted));
                viewHolder.statusView.setBackground(this.context.getDrawable(R.drawable.appwidget_agenda_status_delete_background));
                viewHolder.statusView.setTextColor(this.context.getColor(R.color.appwidget_agenda_status_delete_color));
                break;
            default:
                viewHolder.statusView.setVisibility(View.GONE);
                viewHolder.statusIcon.setVisibility(View.GONE);
                break;
        }
        // Runs after the switch, so for every shown status the icon takes this line color.
        if (viewHolder.statusIcon.getVisibility() == View.VISIBLE) {
            // Uses the same light/dark rule as the completed badge, so simple mode keeps the light
            // line color.
            boolean isLightTheme2 = isSimpleMode() || !(this.forceLight || isDarkModeEnabled());
            viewHolder.statusIcon.setBackgroundColor(this.context.getColor(isLightTheme2 ? R.color.appwidget_agenda_status_line_color : R.color.appwidget_agenda_status_line_color_night));
        }
        // A new listener is set on every bind so a recycled card captures the event bound now, not
        // an earlier one.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click with the forceLight flag, then opens the event by a URI built
                // from its id, tagged with the widget_agenda_voice source.
                DataReporter.getInstance(VoiceAgendaAdapter.this.context).reportVoiceEventClick(VoiceAgendaAdapter.this.forceLight);
                CalendarUtils.openEventView(VoiceAgendaAdapter.this.context, CalendarUtils.buildEventUri(event.id), event, "widget_agenda_voice");
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Every position uses the same layout, so the view type argument is ignored. Inflating
        // against parent without attaching gives the card RecyclerView.LayoutParams, which the
        // cast in onBindViewHolder relies on.
        return new VoiceAgendaViewHolder(LayoutInflater.from(this.context).inflate(R.layout.appwidget_agenda_voice_item, parent, false));
    }
}
