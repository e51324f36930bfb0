/*
 * Drives a ViewPager2 of a fixed five pages, each showing one day: a ScheduleDayView header, a
 * nested VRecyclerView of that day's events inside a NestedScrollLayout, and an empty-state
 * container. Page i takes its rows from the i-th LinkedList of RowInfo in classList, whose mIndex
 * values point into the shared flat eventList, and its header from the i-th EventDayInfo in
 * dayDataList. onBindViewHolder builds a page from this state and tags its root view with the page
 * index. setEvents, setDayData and refreshAllPages later find already-bound pages by that tag and
 * change them in place. Switching a page between its list and its empty state runs crossFadeViews,
 * and every path ends by reapplying the shared color state (tinted, highlighted, tintColor,
 * textColor).
 */
package com.vivo.widget.calendar.schedule.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.agenda.EventAgendaAdapter;
import app.report.DataReporter;
import calendar.util.CalendarUtils;
import calendar.util.RecyclerViewUtils;
import com.originui.widget.recyclerview.VRecyclerView;
import com.originui.widget.scrollbar.g_2;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.EventDayInfo;
import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.model.RowInfo;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import recycler.AgendaDiffCallback;

import animator.AnimatorHelper;

import animation.AnimHolder;
import animation.PropertyAnimator;

import property.AnimProperty;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 舒心日程适配器
 * 使用 NestedScrollLayout 实现弹性回弹效果
 */
public class ScheduleAgendaAdapter extends RecyclerView.Adapter {

    /**
     * One element per page, each cast to a LinkedList of RowInfo when read; element i feeds page
     * i, and a page whose index is at or past the size of this list is shown empty.
     */
    private List classList = new ArrayList();
    /**
     * Flat EventInfo list shared by all pages; RowInfo.mIndex indexes into it, and a row whose
     * mIndex is at or past its size is dropped when a page's event list is built.
     */
    private ArrayList eventList = new ArrayList();
    /**
     * EventDayInfo per page, indexed like classList; the capacity of 5 only presizes the list,
     * which starts empty, so pages get no day data until setDayData is called.
     */
    private ArrayList dayDataList = new ArrayList(5);

    /**
     * Page count returned by getItemCount and the bound of every tag-lookup loop, so page tags run
     * from 0 to 4.
     */
    private static int PAGE_COUNT = 5;
    private Context context;
    private ViewPager2 viewPager;
    /**
     * When true, tintColor and textColor override the theme colors on every page and highlighted
     * is not consulted; set by setSelectedColors, cleared by setNoSelection.
     */
    private boolean tinted;
    /**
     * Both are 0 whenever tinted is false, since setNoSelection resets them.
     */
    private int tintColor;
    private int textColor;
    /**
     * Only read while tinted is false: true picks the alt_color resources and round_rect_bg, false
     * picks list_primary and day_bg.
     */
    private boolean highlighted; // 用于alt_color模式高亮
    private int selectedPosition;
    /**
     * Replaced by each crossFadeViews call, so it refers only to the latest cross-fade; nothing
     * here cancels earlier ones, which run to their end.
     */
    private AnimHolder alphaAnimation;

    /**
     * Pages are found later with viewPager.findViewWithTag, so updates reach only pages that are
     * bound children of this pager at that moment.
     */
    public ScheduleAgendaAdapter(Context context, ViewPager2 viewPager) {
        this.context = context;
        this.viewPager = viewPager;
    }

    /**
     * Caches the views of one schedule_viewpager_item page and wires the page's inner list to the
     * spring layout that wraps it.
     */
    static class AgendaViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        VRecyclerView agendaList;
        NestedScrollLayout nestedScrollLayout;

        ScheduleDayView dayView;
        RelativeLayout emptyContainer;
        TextView titleView;
        ImageView dayBackground;
        ImageView selectedIcon;
        RelativeLayout listContainer;

        AgendaViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            agendaList = itemView.findViewById(R.id.rv_agenda_list);
            DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
            // Change notifications that setEvents dispatches after a diff are animated by this
            // animator.
            itemAnimator.setSupportsChangeAnimations(true);
            agendaList.setItemAnimator(itemAnimator);
            nestedScrollLayout = itemView.findViewById(R.id.nested_scroll_layout);

            dayView = itemView.findViewById(R.id.schedule_day_view_item);
            emptyContainer = itemView.findViewById(R.id.rl_no_class_container);
            titleView = itemView.findViewById(R.id.tv_title_no_class);
            dayBackground = itemView.findViewById(R.id.iv_day_bg);
            selectedIcon = itemView.findViewById(R.id.selected_day_rounded_rect);
            listContainer = itemView.findViewById(R.id.rl_list_container);

            // Built once per holder around agendaList and captured by the listener below, which
            // passes it each scroll distance offset.
            com.originui.widget.scrollbar.f_2 scrollbar = new g_2(this.agendaList).d(0, 0, 0, 0).a();
            nestedScrollLayout.setNestedListener(new com.vivo.springkit.nestedScroll.NestedScrollListener() {
                @Override
                public void onOverScrollStart() {
                }

                @Override
                public void onOverScrollEnd() {
                    // Only an abnormal rebound state triggers recovery; after a normal overscroll
                    // the layout is left to settle by itself.
                    if (nestedScrollLayout.hasAbnormalReboundState()) {
                        nestedScrollLayout.autoRecoverIfNeeded();
                    }
                }

                @Override
                public void onScrollAccepted() {
                }

                @Override
                public void onScrollDistanceChanged(final float offset) {
                    scrollbar.L(offset);
                }

                @Override
                public void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                }
            });

        }
    }

    /**
     * Empties the row and event lists but keeps dayDataList; refreshAllPages only reapplies
     * colors, so bound pages keep their rows and containers until the next setEvents or rebind.
     */
    public void clearAll() {
        classList.clear();
        eventList.clear();
        refreshAllPages();
    }

    /**
     * Returns the live field rather than a copy, so changes made through it affect later binds.
     */
    public List getClassList() {
        return classList;
    }

    /**
     * Drops any custom tint; isAltColor then chooses between the alt_color and list_primary styles
     * on every bound page.
     */
    public void setNoSelection(boolean isAltColor) {
        tinted = false;
        highlighted = isAltColor;
        tintColor = 0;
        textColor = 0;
        refreshAllPages();
    }

    /**
     * Switches every bound page to the custom colors; highlighted is cleared, so a later
     * setNoSelection must pass the alt-color choice again.
     */
    public void setSelectedColors(int color, int textCol) {
        tinted = true;
        highlighted = false; // 选中后取消alt_color高亮
        tintColor = color;
        textColor = textCol;
        refreshAllPages();
    }

    /**
     * Copies data, then pushes each EventDayInfo to its bound page by tag; pages not bound now
     * receive theirs in onBindViewHolder. With three items, bound pages 3 and 4 keep their earlier
     * day data, since only indices below the size are pushed.
     */
    public void setDayData(ArrayList data) {
        dayDataList.clear();
        dayDataList.addAll(data);
        for (int i = 0; i < PAGE_COUNT; i++) {
            View pageView = viewPager.findViewWithTag(i);
            if (pageView != null) {
                ScheduleDayView dayView = pageView.findViewById(R.id.schedule_day_view_item);
                // i < dayDataList.size() alone already excludes the empty case.
                if (dayView != null && !dayDataList.isEmpty() && i < dayDataList.size()) {
                    dayView.setDayData((EventDayInfo) dayDataList.get(i));
                }
            }
        }
    }

    /**
     * Inflates the vector resource and tints it; mutate gives this drawable its own state so the
     * tint does not spread to other drawables loaded from the same resource. Returns null if
     * creation fails, and callers then leave the previous image in place.
     */
    private VectorDrawableCompat createTintedIcon(int color, int resourceId) {
        VectorDrawableCompat icon = VectorDrawableCompat.create(context.getResources(),
                resourceId, context.getTheme());
        if (icon != null) {
            icon.mutate();
            icon.setTint(color);
        }
        return icon;
    }

    /**
     * Returns the adapter position, among the rows whose mIndex lies within eventInfoList (the
     * rows that the page lists), of the first row whose event ends now or later; an event ending
     * exactly now still counts. Returns -1 when either list is null or every event has ended.
     * Example: rows ending at 9:00, 10:00 and 11:00 with the time now 10:30 give 2.
     */
    private int findFirstUpcomingIndex(LinkedList rowInfoList, ArrayList eventInfoList) {
        if (rowInfoList != null && eventInfoList != null) {
            int position = 0;
            for (int j = 0; j < rowInfoList.size(); j++) {
                int eventIndex = ((RowInfo) rowInfoList.get(j)).mIndex;
                // Such rows do not advance position, because onBindViewHolder leaves the same rows
                // out of dayEventList, so the result lines up with that adapter's positions.
                if (eventIndex >= eventInfoList.size()) {
                    continue;
                }
                EventInfo eventInfo = (EventInfo) eventInfoList.get(eventIndex);
                if (eventInfo.end >= System.currentTimeMillis()) {
                    return position;
                }
                position++;
            }
        }
        return -1;
    }

    /**
     * Reapplies only the color state, not the data, to each page that is bound now; a page with no
     * view under its tag, or without its inner list, is skipped and gets the colors on its next
     * bind.
     */
    private void refreshAllPages() {
            for (int i = 0; i < PAGE_COUNT; i++) {
                View pageView =  viewPager.findViewWithTag(i);
                if (pageView == null) continue;
                RecyclerView agendaList = pageView.findViewById(R.id.rv_agenda_list);
                ScheduleDayView dayView = pageView.findViewById(R.id.schedule_day_view_item);
                TextView titleView = pageView.findViewById(R.id.tv_title_no_class);
                ImageView dayBackground = pageView.findViewById(R.id.iv_day_bg);
                ImageView selectedIcon = pageView.findViewById(R.id.selected_day_rounded_rect);
                if (agendaList == null) continue;
                // The tinted look swaps the day background for the tinted rounded rectangle; the
                // untinted look does the reverse.
                if (tinted) {
                    // 选中：应用自定义颜色
                    dayView.setTextColors(tintColor, textColor);
                    // The inner adapter is null on a page that has only ever been bound empty,
                    // since only the list case creates one.
                    if (agendaList.getAdapter() != null) {
                        ((EventAgendaAdapter)agendaList.getAdapter()).setCustomColors(tintColor, textColor);
                    }
                    titleView.setTextColor(textColor);

                    // 使用 tint 颜色设置矩形小色块
                    VectorDrawableCompat d = createTintedIcon(tintColor, R.drawable.solid_rounded_rectangle);
                    if (d != null) {
                        selectedIcon.setImageDrawable(d);
                    }

                    dayBackground.setVisibility(View.GONE);
                    selectedIcon.setVisibility(View.VISIBLE);

                } else {
                    if (highlighted) {
                        // 未选中：alt_color 样式
                        titleView.setTextColor(context.getResources().getColor(R.color.alt_color));
                        dayBackground.setBackgroundResource(R.drawable.round_rect_bg);
                    } else {
                        // 未选中：list_primary 样式
                        titleView.setTextColor(context.getResources().getColor(R.color.list_primary));
                        dayBackground.setBackgroundResource(R.drawable.day_bg);
                    }

                    if (agendaList.getAdapter() != null) {
                        ((EventAgendaAdapter)agendaList.getAdapter()).setAltColorMode(highlighted);
                    }
                    dayView.applyColorTheme(highlighted);
                    dayBackground.setVisibility(View.VISIBLE);
                    selectedIcon.setVisibility(View.GONE);
                }
            }
    }

    /**
     * Replaces the contents of both lists with the caller's elements, then updates each bound page
     * in place. A page falls into one of three cases: no entry in classList, giving the empty
     * state; an entry with rows while eventList is non-empty, giving the list; or an empty row
     * list or empty eventList, giving the empty state. A change of container is cross-faded only
     * when the other container was the one showing alone; otherwise the new state is set at once.
     */
    public void setEvents( List classList, ArrayList eventList) {
        this.classList.clear();
        this.eventList.clear();

        this.classList.addAll(classList);
        this.eventList.addAll(eventList);

        for (int i = 0; i < PAGE_COUNT; i++) {
            View pageView =  viewPager.findViewWithTag(i);
            if (pageView == null) continue;

            VRecyclerView agendaList = pageView.findViewById(R.id.rv_agenda_list);
            RelativeLayout emptyContainer = pageView.findViewById(R.id.rl_no_class_container);
            RelativeLayout listContainer = pageView.findViewById(R.id.rl_list_container);
            ScheduleDayView dayView = pageView.findViewById(R.id.schedule_day_view_item);

            TextView titleView = pageView.findViewById(R.id.tv_title_no_class);
            ImageView dayBackground = pageView.findViewById(R.id.iv_day_bg);
            ImageView selectedIcon = pageView.findViewById(R.id.selected_day_rounded_rect);

            if (agendaList == null) continue;

            // No rows exist for this page at all.
            if (this.classList.isEmpty() || i >= this.classList.size()) {
                // Animate only from a settled list state; if the empty container is already
                // visible, for example during a running fade, the end state is set at once below.
                if (listContainer.getVisibility() == View.VISIBLE && emptyContainer.getVisibility() == View.GONE) {

                    final ScheduleDayView dayViewFinal = dayView;

                    final RelativeLayout emptyContainerFinal = emptyContainer;
                    emptyContainerFinal.setVisibility(View.VISIBLE);
                    // Starts transparent so the fade raises it from 0.
                    emptyContainerFinal.setAlpha(0);

                    View classNumView = null;
                    // The class-count view is forced visible at full alpha so it can fade out
                    // together with the list.
                    if (dayViewFinal.getHasClassNum()) {
                        classNumView = dayViewFinal.getClassNumView();
                        classNumView.setVisibility(View.VISIBLE);
                        classNumView.setAlpha(1f);
                    }


                    // The empty container fades in as view1 while the list and the class count
                    // fade out as view3 and view4.
                    crossFadeViews(emptyContainerFinal, null, listContainer, classNumView, new PropertyAnimator.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(PropertyAnimator animator, boolean canceled, float value, float velocity) {
                            // A later update may have shown the list again while this fade ran.
                            if (emptyContainer.getVisibility() == View.GONE) {
                                // The list keeps its rows; only the alpha and blur this fade
                                // applied to it are undone.
                                listContainer.setAlpha(1);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    listContainer.setRenderEffect(null);
                                }
                                return;
                            }
                            // Otherwise settle the empty state: drop the rows, hide the list and
                            // restore its alpha so it is not left transparent.
                            if (agendaList.getAdapter() != null) {
                                ((EventAgendaAdapter)agendaList.getAdapter()).clear();
                            }
                            listContainer.setAlpha(1);
                            emptyContainer.setVisibility(View.VISIBLE);
                            listContainer.setVisibility(View.GONE);
                            dayViewFinal.clearClassNum();
                        }
                    });
                } else {
                    // Already empty or mid-transition: no animation, just the final empty state.
                    if (agendaList.getAdapter() != null) {
                        ((EventAgendaAdapter)agendaList.getAdapter()).clear();
                    }
                    emptyContainer.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.GONE);
                    dayView.clearClassNum();
                }
                // Same color rules as refreshAllPages; applied here because the continue below
                // skips the rest of the loop body.
                if (tinted) {
                    // 选中：应用自定义颜色
                    dayView.setTextColors(tintColor, textColor);
                    if (agendaList.getAdapter() != null) {
                        ((EventAgendaAdapter)agendaList.getAdapter()).setCustomColors(tintColor, textColor);
                    }
                    titleView.setTextColor(textColor);

                    // 使用 tint 颜色设置矩形小色块
                    VectorDrawableCompat d = createTintedIcon(tintColor, R.drawable.solid_rounded_rectangle);
                    if (d != null) {
                        selectedIcon.setImageDrawable(d);
                    }

                    dayBackground.setVisibility(View.GONE);
                    selectedIcon.setVisibility(View.VISIBLE);

                } else {
                    // 根据highlighted状态显示alt_color或list_primary样式
                    if (highlighted) {
                        // 未选中：alt_color 样式
                        titleView.setTextColor(context.getResources().getColor(R.color.alt_color));
                        dayBackground.setBackgroundResource(R.drawable.round_rect_bg);
                    } else {
                        // 未选中：list_primary 样式
                        titleView.setTextColor(context.getResources().getColor(R.color.list_primary));
                        dayBackground.setBackgroundResource(R.drawable.day_bg);
                    }

                    if (agendaList.getAdapter() != null) {
                        ((EventAgendaAdapter)agendaList.getAdapter()).setAltColorMode(highlighted);
                    }
                    dayView.applyColorTheme(highlighted);
                    dayBackground.setVisibility(View.VISIBLE);
                    selectedIcon.setVisibility(View.GONE);
                }
                continue;
            }

            // Every element of classList must be a LinkedList; anything else fails this cast.
            LinkedList rowInfoList = (LinkedList) this.classList.get(i);
            // classList is known non-empty here, so the test turns on the day's rows and
            // eventList.
            if (!this.classList.isEmpty() && !rowInfoList.isEmpty() && !this.eventList.isEmpty()) {

                // Read before a new layout manager replaces the old one below, so the page keeps
                // its first visible row across the update.
                int firstVisiblePos = 0;
                if (agendaList.getLayoutManager() != null) {
                    // The cast holds because LinearLayoutManager is the only kind this class sets.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) agendaList.getLayoutManager();
                    firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                }

                // Becomes true when this update sets the class count itself for a fade-in; the
                // later setClassNum calls then skip so the count is not set twice.
                boolean isAnimating = false;

                if (emptyContainer.getVisibility() == View.VISIBLE && listContainer.getVisibility() == View.GONE) {

                    View classNumView = null;
                    // 设置课程数
                    if(!dayView.getHasClassNum())
                    {
                        // The count is set before the fade so its view exists and can rise from
                        // alpha 0 together with the list.
                        dayView.setClassNum(rowInfoList.size());
                        classNumView = dayView.getClassNumView();
                        classNumView.setAlpha(0f);
                        isAnimating = true;
                    }
                    listContainer.setVisibility(View.VISIBLE);
                    listContainer.setAlpha(0);


                    final RelativeLayout emptyContainerFinal = emptyContainer;
                    final RelativeLayout listContainerFinal = listContainer;
                    // The list and a freshly set class count fade in while the empty container
                    // fades out.
                    crossFadeViews(listContainer,classNumView, emptyContainer, null, new PropertyAnimator.AnimatorEndListener() {

                        @Override
                        public void onAnimationEnd(PropertyAnimator animator, boolean canceled, float value, float velocity) {
                            // Sets the final state without looking at canceled.
                            emptyContainerFinal.setVisibility(View.GONE);
                            listContainerFinal.setVisibility(View.VISIBLE);
                            emptyContainerFinal.setAlpha(1);
                            // The empty container faded out under a growing blur. This clears the
                            // blur so it is not blurred the next time it is shown.
                            // RenderEffect exists only from API 31.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                emptyContainerFinal.setRenderEffect(null);
                            }
                        }
                    });
                } else {
                    // Already showing the list, or caught mid-transition: set the list state
                    // directly.
                    emptyContainer.setVisibility(View.GONE);
                    listContainer.setVisibility(View.VISIBLE);
                }

                // A fresh layout manager is scrolled to the saved row; the scroll takes effect on
                // the next layout pass.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                agendaList.setLayoutManager(layoutManager);
                layoutManager.scrollToPosition(firstVisiblePos);

                // Keeps the row order and drops rows whose mIndex is out of range. For example,
                // with four events and rows pointing at 1, 5 and 3, the list holds events 1 and 3.
                ArrayList dayEventList = new ArrayList<>();
                for (int j = 0; j < rowInfoList.size(); j++) {
                    if (((RowInfo) rowInfoList.get(j)).mIndex < this.eventList.size()) {
                        dayEventList.add((EventInfo) this.eventList.get(((RowInfo) rowInfoList.get(j)).mIndex));
                    }
                }

                EventAgendaAdapter adapter;
                // First list on this page: a new adapter shows the rows at once, with no diff to
                // compute.
                if (agendaList.getAdapter() == null) {
                    adapter = new EventAgendaAdapter(dayEventList);
                    agendaList.setAdapter(adapter);
                    if (!isAnimating){
                        dayView.setClassNum(rowInfoList.size());
                    }

                } else {
                    // An existing adapter is updated in a posted Runnable, so the diff and its
                    // notifications run after this call returns rather than during it.
                    adapter = (EventAgendaAdapter) agendaList.getAdapter();
                    final EventAgendaAdapter existingAdapter = adapter;
                    final boolean isAnimatingFinal = isAnimating;
                    final LinkedList rowInfoListFinal = rowInfoList;
                    final int firstVisiblePosFinal = firstVisiblePos;

                    agendaList.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAnimatingFinal) {
                                dayView.setClassNum(rowInfoListFinal.size());
                            }
                            // The old list is read when the Runnable runs; the final true also
                            // asks DiffUtil to detect moved rows.
                            DiffUtil.DiffResult diffResult =
                                DiffUtil.calculateDiff(
                                    new AgendaDiffCallback(existingAdapter.getEvents(), dayEventList), true);
                            // The data is swapped before the notifications go out, so rows rebound
                            // during dispatch read the new events.
                            existingAdapter.setEvents(dayEventList);
                            diffResult.dispatchUpdatesTo(existingAdapter);
                            // Scrolling again after the dispatch returns to the saved row after
                            // inserts or removals have shifted positions.
                            layoutManager.scrollToPosition(firstVisiblePosFinal);
                        }
                    });
                }

                // 设置点击监听器
                // Also set on an existing adapter, before the posted diff has run. Positions are
                // looked up in the adapter's current events, so they match the rows it shows.
                adapter.setClickListener(new EventAgendaAdapter.OnEventClickListener() {

                    @Override
                    public void onEventClick(int position) {
                        EventInfo eventInfo = (EventInfo) adapter.getEvents().get(position);
                        CalendarUtils.openEvent(context, eventInfo, "widget_agenda_schedule");
                        // Reported with "1" for a click on a row; the list-wide click listener
                        // below reports "2".
                        DataReporter.getInstance(context).reportScheduleClick("1");
                    }
                });

                // 移除旧 decoration 避免越垫越高
                agendaList.removeItemDecoration(itemDecoration);
                agendaList.addItemDecoration(itemDecoration);

                // 设置列表点击监听
                RecyclerViewUtils.setRecyclerItemClickListener(agendaList, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DataReporter.getInstance(context).reportScheduleClick("2");
                        CalendarUtils.openCourseOverviewAnimated(context);
                    }
                });

                // setOnScrollListener holds a single listener, so repeated updates replace it
                // instead of stacking copies.
                agendaList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView rv, int state) {
                        super.onScrollStateChanged(rv, state);
                        // Reported each time a scroll comes to rest.
                        if (state == RecyclerView.SCROLL_STATE_IDLE) {
                            DataReporter.getInstance(context).reportScheduleViewStartScroll("1");
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView rv, int dx, int dy) {
                        super.onScrolled(rv, dx, dy);

                    }
                });
                // Colors are applied after the adapter is in place, so a newly created adapter
                // receives them too.
                if (tinted) {
                    // 选中：应用自定义颜色
                    dayView.setTextColors(tintColor, textColor);
                    if (agendaList.getAdapter() != null) {
                        ((EventAgendaAdapter) agendaList.getAdapter()).setCustomColors(tintColor, textColor);
                    }
                    titleView.setTextColor(textColor);

                    // 使用 tint 颜色设置矩形小色块
                    VectorDrawableCompat d = createTintedIcon(tintColor, R.drawable.solid_rounded_rectangle);
                    if (d != null) {
                        selectedIcon.setImageDrawable(d);
                    }

                    dayBackground.setVisibility(View.GONE);
                    selectedIcon.setVisibility(View.VISIBLE);

                } else {
                    // 根据highlighted状态显示alt_color或list_primary样式
                    if (highlighted) {
                        // 未选中：alt_color 样式
                        titleView.setTextColor(context.getResources().getColor(R.color.alt_color));
                        dayBackground.setBackgroundResource(R.drawable.round_rect_bg);
                    } else {
                        // 未选中：list_primary 样式
                        titleView.setTextColor(context.getResources().getColor(R.color.list_primary));
                        dayBackground.setBackgroundResource(R.drawable.day_bg);
                    }

                    if (agendaList.getAdapter() != null) {
                        ((EventAgendaAdapter) agendaList.getAdapter()).setAltColorMode(highlighted);
                    }
                    dayView.applyColorTheme(highlighted);
                    dayBackground.setVisibility(View.VISIBLE);
                    selectedIcon.setVisibility(View.GONE);
                }

            } else {
                // Rows exist for this page but the row list or eventList is empty; the transition
                // to the empty state mirrors the case above.
                if (listContainer.getVisibility() == View.VISIBLE && emptyContainer.getVisibility() == View.GONE) {


                    final RelativeLayout listContainerFinal = listContainer;
                    final RelativeLayout emptyContainerFinal = emptyContainer;

                    emptyContainerFinal.setVisibility(View.VISIBLE);
                    emptyContainerFinal.setAlpha(0);
                    View classNumView = null;
                    if (dayView.getHasClassNum()) {
                        classNumView = dayView.getClassNumView();
                        if (classNumView != null) {
                            classNumView.setVisibility(View.VISIBLE);
                            classNumView.setAlpha(1f);
                        }
                    }


                    final ScheduleDayView dayViewFinal = dayView;
                    // Same direction as the earlier empty transition: empty container in, list and
                    // count out.
                    crossFadeViews(emptyContainer, null, listContainer, classNumView, new PropertyAnimator.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(PropertyAnimator animator, boolean canceled, float value, float velocity) {
                            // A later update may have shown the list again while this fade ran.
                            if (emptyContainerFinal.getVisibility() == View.GONE) {
                                // The list keeps its rows; only its alpha and blur are restored.
                                listContainerFinal.setAlpha(1f);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    listContainerFinal.setRenderEffect(null);
                                }
                                return;
                            }
                            // Drop the rows and the count, then leave the list hidden at full
                            // alpha.
                            if (agendaList.getAdapter() != null) {
                                ((EventAgendaAdapter)agendaList.getAdapter()).clear();
                            }
                            dayViewFinal.clearClassNum();
                            listContainerFinal.setAlpha(1f);
                            emptyContainerFinal.setVisibility(View.VISIBLE);
                            listContainerFinal.setVisibility(View.GONE);

                        }
                    });
                } else {
                    // Already empty or mid-transition: set the empty state without animation.
                    if (agendaList.getAdapter() != null) {
                        ((EventAgendaAdapter)agendaList.getAdapter()).clear();
                    }
                    emptyContainer.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.GONE);
                    dayView.clearClassNum();
                }
                if (tinted) {
                    // 选中：应用自定义颜色
                    dayView.setTextColors(tintColor, textColor);
                    if (agendaList.getAdapter() != null) {
                        ((EventAgendaAdapter)agendaList.getAdapter()).setCustomColors(tintColor, textColor);
                    }
                    titleView.setTextColor(textColor);

                    // 使用 tint 颜色设置矩形小色块
                    VectorDrawableCompat d = createTintedIcon(tintColor, R.drawable.solid_rounded_rectangle);
                    if (d != null) {
                        selectedIcon.setImageDrawable(d);
                    }

                    dayBackground.setVisibility(View.GONE);
                    selectedIcon.setVisibility(View.VISIBLE);

                } else {
                    // 根据highlighted状态显示alt_color或list_primary样式
                    if (highlighted) {
                        // 未选中：alt_color 样式
                        titleView.setTextColor(context.getResources().getColor(R.color.alt_color));
                        dayBackground.setBackgroundResource(R.drawable.round_rect_bg);
                    } else {
                        // 未选中：list_primary 样式
                        titleView.setTextColor(context.getResources().getColor(R.color.list_primary));
                        dayBackground.setBackgroundResource(R.drawable.day_bg);
                    }

                    if (agendaList.getAdapter() != null) {
                        ((EventAgendaAdapter)agendaList.getAdapter()).setAltColorMode(highlighted);
                    }
                    dayView.applyColorTheme(highlighted);
                    dayBackground.setVisibility(View.VISIBLE);
                    selectedIcon.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Spring-animates a progress value that starts at 0 and maps it onto four views: view1 and
     * view2 take alpha equal to progress, view3 and view4 take 1 minus progress. view1 must be
     * non-null; the others may be null. Final visibility is left to the caller's end listener,
     * since this method only changes alpha and blur.
     */
    private void crossFadeViews(final View view1, final View view2, final View view3,final View view4, final PropertyAnimator.AnimatorEndListener animatorEndListener) {
        // A new holder per call; an older cross-fade on the same views keeps running, which is why
        // the end listeners check visibility before acting.
        alphaAnimation = new AnimHolder(0.0f);

        final AnimProperty property = new AnimProperty(0.0f, "alphaAndBg");
        AnimatorHelper.with(alphaAnimation).setSpring(property, 1f, 0.6f, 0f).setStartValue(property, 0f).setMinimumVisibleChange(property, 0.0001f).addUpdateListener(property, new PropertyAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(PropertyAnimator animator, float progress, float value) {
                view1.setAlpha(progress);
                if (view2 != null) {
                    view2.setAlpha(progress);
                }
                if (view3 != null) {
                    view3.setAlpha(1f - progress);
                }
                if (view4 != null) {
                    view4.setAlpha(1f - progress);
                }



                // RenderEffect needs API 31; on older releases only the alpha changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    float maxRadius = 50f;
                    // At progress 0.3 the blur radius is 15, so the incoming view1 and view2 get a
                    // blur of 35 and the outgoing view3 and view4 a blur of 15. A radius that is
                    // not positive becomes null, clearing the effect: for the incoming views at
                    // progress 1, for the outgoing ones at progress 0.
                    float blurRadius = progress * maxRadius;
                    RenderEffect outEffect = maxRadius - blurRadius > 0 ? RenderEffect.createBlurEffect(maxRadius - blurRadius, maxRadius - blurRadius, Shader.TileMode.CLAMP) : null;
                    RenderEffect inEffect = blurRadius > 0 ? RenderEffect.createBlurEffect(blurRadius, blurRadius, Shader.TileMode.CLAMP) : null;
                    view1.setRenderEffect(outEffect);
                    if (view2 != null) {
                        view2.setRenderEffect(outEffect);
                    }
                    if (view3 != null) {
                        view3.setRenderEffect(inEffect);
                    }
                    if (view4 != null) {
                        view4.setRenderEffect(inEffect);
                    }
                }
            }

        }
        ).addEndListener(property, animatorEndListener).start();
    }

    /**
     * One shared instance for all pages; the remove-then-add in setEvents and onBindViewHolder
     * works because removal matches this same object.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

        @Override
        public void getItemOffsets(@NonNull Rect outRect,
                                   @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every row gets the same bottom gap, read from resources on each call.
            int bottom = context.getResources().getDimensionPixelSize(R.dimen.schedule_agenda_item_16dp);
            outRect.bottom = bottom;
        }
    };

    /**
     * Stores the position, then only reapplies colors to bound pages.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        refreshAllPages();
    }

    @Override
    public int getItemCount() {
        // Always five pages, whatever the data holds; pages beyond classList show the empty state.
        return PAGE_COUNT;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AgendaViewHolder viewHolder = (AgendaViewHolder) holder;
        // The tag is the page index that findViewWithTag matches in setEvents, setDayData and
        // refreshAllPages.
        holder.itemView.setTag(position);
        // Holders are kept out of recycling so each page view keeps its inner list and state while
        // bound.
        viewHolder.setIsRecyclable(false);

        // 设置当前日期数据
        if (!dayDataList.isEmpty() && position < dayDataList.size()) {
            viewHolder.dayView.setDayData((EventDayInfo) dayDataList.get(position));
        }

        // Same three cases as setEvents, but set directly without animation.
        if (classList.isEmpty() || position >= classList.size()) {
            if (viewHolder.agendaList.getAdapter() != null) {
                ((EventAgendaAdapter) viewHolder.agendaList.getAdapter()).clear();
            }
            viewHolder.emptyContainer.setVisibility(View.VISIBLE);
            viewHolder.listContainer.setVisibility(View.GONE);
            viewHolder.dayView.clearClassNum();
        } else {
            LinkedList rowInfoList = (LinkedList) classList.get(position);
            if (classList.isEmpty() || rowInfoList.isEmpty() || eventList.isEmpty()) {
                if (viewHolder.agendaList.getAdapter() != null) {
                    ((EventAgendaAdapter) viewHolder.agendaList.getAdapter()).clear();
                }
                viewHolder.emptyContainer.setVisibility(View.VISIBLE);
                viewHolder.listContainer.setVisibility(View.GONE);
                viewHolder.dayView.clearClassNum();
            } else {
                viewHolder.emptyContainer.setVisibility(View.GONE);
                viewHolder.listContainer.setVisibility(View.VISIBLE);

                // 设置课程列表内容
                viewHolder.agendaList.setLayoutManager(new LinearLayoutManager(context));
                ArrayList dayEventList = new ArrayList<>();
                for (int j = 0; j < rowInfoList.size(); j++) {
                    if (((RowInfo) rowInfoList.get(j)).mIndex < eventList.size()) {
                        dayEventList.add((EventInfo) eventList.get(((RowInfo) rowInfoList.get(j)).mIndex));
                    }
                }

                EventAgendaAdapter adapter = new EventAgendaAdapter(dayEventList);
                viewHolder.agendaList.setAdapter(adapter);

                // 设置点击监听器
                adapter.setClickListener(new EventAgendaAdapter.OnEventClickListener() {
                    @Override
                    public void onEventClick(int position) {
                        EventInfo eventInfo = (EventInfo) adapter.getEvents().get(position);
                        CalendarUtils.openEvent(context, eventInfo, "widget_agenda_schedule");
                        DataReporter.getInstance(context).reportScheduleClick("1");
                    }
                });

                // 在设置新decoration前移除旧的，避免越垫越高
                viewHolder.agendaList.removeItemDecoration(itemDecoration);
                viewHolder.agendaList.addItemDecoration(itemDecoration);

                // 设置列表点击监听
                RecyclerViewUtils.setRecyclerItemClickListener(viewHolder.agendaList, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DataReporter.getInstance(context).reportScheduleClick("2");
                        CalendarUtils.openCourseOverviewAnimated(context);
                    }
                });

                viewHolder.agendaList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView rv, int state) {
                        super.onScrollStateChanged(rv,state);
                        if (state == RecyclerView.SCROLL_STATE_IDLE) {
                            DataReporter.getInstance(context).reportScheduleViewStartScroll("1");
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });

                // 设置课程数
                viewHolder.dayView.setClassNum(rowInfoList.size());

                // 第一页自动定位到第一个未结束的课程
                if (position == 0) {
                    int targetPosition = findFirstUpcomingIndex(rowInfoList, eventList);
                    if (targetPosition != -1) {
                        viewHolder.agendaList.scrollToPosition(targetPosition);
                        // 同时更新 Adapter 里的高亮位置
                        adapter.setSelectedPosition(targetPosition);
                    }
                }
            }
        }

        // 设置整页点击跳转
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalendarUtils.openCourseOverviewAnimated(context);
            }
        });

        // Applied last so the adapter created above also receives the colors; a page left empty
        // may have no adapter.
        if (tinted) {
            // 选中：应用自定义颜色
            viewHolder.dayView.setTextColors(tintColor, textColor);
            if (viewHolder.agendaList.getAdapter() != null) {
                ((EventAgendaAdapter) viewHolder.agendaList.getAdapter()).setCustomColors(tintColor, textColor);
            }
            viewHolder.titleView.setTextColor(textColor);

            // 使用 tint 颜色设置矩形小色块
            VectorDrawableCompat d = createTintedIcon(tintColor, R.drawable.solid_rounded_rectangle);
            if (d != null) {
                viewHolder.selectedIcon.setImageDrawable(d);
            }

            viewHolder.dayBackground.setVisibility(View.GONE);
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);

        } else {
            // 根据highlighted状态显示alt_color或list_primary样式
            if (highlighted) {
                // 未选中：alt_color 样式
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.alt_color));
                viewHolder.dayBackground.setBackgroundResource(R.drawable.round_rect_bg);
            } else {
                // 未选中：list_primary 样式
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.list_primary));
                viewHolder.dayBackground.setBackgroundResource(R.drawable.day_bg);
            }

            if (viewHolder.agendaList.getAdapter() != null) {
                ((EventAgendaAdapter) viewHolder.agendaList.getAdapter()).setAltColorMode(highlighted);
            }
            viewHolder.dayView.applyColorTheme(highlighted);
            viewHolder.dayBackground.setVisibility(View.VISIBLE);
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The view is inflated against parent for its layout params but not attached, as RecyclerView
     * attaches it itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.schedule_viewpager_item, parent, false);
        return new AgendaViewHolder(view);
    }
}
