/*
 * Renders a ten-day agenda grid for a widget. Events arrive as a parcelled model through
 * setRemoteEvent and are split into one row list per day column. The inner EventAdapter binds them
 * to pooled item views, which are stacked four or five cells tall, and grid lines are drawn in the
 * empty cells below them. When a new model replaces a shown one while the widget is visible,
 * compareData diffs the two by event id and tags rows for add, delete and slide animations. The
 * new data waits in the mTemp fields until resetData commits it after mEventAnimator ends or is
 * cancelled. Scroll callbacks from the enclosing EventScrollView drive content fading near the
 * viewport edges and hide or show the create icon.
 */
package com.vivo.widget.calendar.newmonthwidget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.report.DataReporter;

import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import calendar.util.RomVersion;

import com.evmerel.calendar.sdk.VivoTime;
import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.TraceUtils;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.model.RowInfo;
import com.vivo.widget.calendar.newagendawidget.CalendarColor;
import com.vivo.widget.calendar.newmonthwidget.model.RemoteEventModel;

import device.DeviceUtils;
import config.LayoutResolver;

import animator.AnimatorHelper;

import animation.PropertyAnimator;

import property.AnimProperty;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

@RemoteViews.RemoteView
public class EventView extends ViewGroup implements IVivoWidgetBase {
    private static final int ANIMATION_ALL_RADIUS = 100;
    /**
     * Values stored in RowInfo.mAnimationType by compareData and read back by onLayout and
     * bindView to give each item its role in the next mEventAnimator run.
     */
    private static final int ANIMATION_TYPE_ADD = 1;
    private static final int ANIMATION_TYPE_DELETE = 2;
    private static final int ANIMATION_TYPE_TRANS_ADD = 3;
    private static final int ANIMATION_TYPE_TRANS_DELETE = 4;
    /**
     * Height of one event item in cells; an item whose status label is visible takes one more
     * cell, so five. Every height sum in this class uses this rule.
     */
    private static final int CELL_ITEM_PER_EVENT = 4;
    private static final boolean DEBUG = false;
    /**
     * Fallback grid size for drawDivideLine, used when no day columns are set or the view is
     * shorter than eleven cells.
     */
    private static final int DEFAULT_HORIZONTAL_CELL_NUM = 10;
    private static final int DEFAULT_VERTICAL_CELL_NUM = 11;
    /**
     * Number of day columns the model must supply; parseModel drops count arrays of any other
     * length, and compareData only diffs when the shown data has exactly this many days.
     */
    private static final int MAX_DAY = 10;
    private static final String TAG = "EventView";
    private EventAdapter mAdapter;
    /**
     * Lookup of item holders by [day][row], filled by addAlphaHolder; slots at or past a day's
     * event count stay null, and each reader checks for that.
     */
    private AnimHolder[][] mAlphaHolders;
    private AnimatorListenerAdapter mAniAdapter;
    /**
     * Starts from a dimension resource, is replaced by the layout resolver in init, and onMeasure
     * may raise it so the tallest item fits its cell count.
     */
    private int mCellHeight;
    private int mCellWidth;
    private View mCreateIcon;
    private String mCurrentTimeZone;
    /**
     * Per-day event counts of the committed data, kept alongside mEvents and mRowInfos.
     */
    private int[] mDayEventSize;
    private ArrayList<AnimHolder> mDeletedEventsAnimationViews;
    private ValueAnimator.AnimatorUpdateListener mEventAniUpdate;
    private ValueAnimator mEventAnimator;
    private String mEventNoTitle;
    /**
     * Events per day column. After setAdapter this is the same array object the adapter holds, so
     * clearEvent's fill also zeroes the adapter's day sizes.
     */
    private int[] mEventPosition;
    private int mEventViewWidth;
    /**
     * Committed event list. mRowInfos indexes into it through RowInfo.mIndex, and compareData
     * diffs each new model against this pair.
     */
    private ArrayList<EventInfo> mEvents;
    private animation.AnimHolder mHolder;
    private ValueAnimator mIconAppearAnimator;
    private ValueAnimator mIconDisappearAnimator;
    private boolean mInterceptLayout;
    private boolean mIsNight;
    private boolean mIsScrolling;
    private boolean mIsSupportDarkMode;
    /**
     * Set by setLastEvent when an extra fading view was added; makes onLayout place that view and
     * the update listener fade it.
     */
    private boolean mIsViewToDisappear;
    /**
     * Bottom edge of the item laid out just before the current one in onLayout, used as the next
     * item's top within a column.
     */
    private int mLastBottomY;
    private Paint mLinePaint;
    private RemoteEventModel mModel;
    private ArrayList<AnimHolder> mNewEventsAnimationViews;
    private int mNumHorizontalItem;
    private int mNumVerticalItem;
    private EventScrollView mParent;
    /**
     * Keeps item holders across setAdapter calls, so views are inflated only when the total event
     * count grows.
     */
    private ViewPool mRecycler;
    private Resources mRes;
    private LayoutResolver mResManager;
    private ArrayList<LinkedList<RowInfo>> mRowInfos;
    private int mScrollHeight;
    private int mScrollWidth;
    /**
     * Extra item view inflated once in initLayoutRelativeParams; setLastEvent fills it and adds it
     * as a child, and the animation fades it out.
     */
    private View mTempAniView;
    private int[] mTempDayEventSize;
    /**
     * Incoming data held while an animation is pending; resetData copies it into mEvents,
     * mRowInfos and mDayEventSize once the animator finishes.
     */
    private ArrayList<EventInfo> mTempEvents;
    /**
     * Child index of mTempAniView after setLastEvent adds it, read by onLayout to position that
     * view.
     */
    private int mTempIndex;
    private ArrayList<LinkedList<RowInfo>> mTempRowInfos;
    /**
     * Holders sliding down into place (translationStart to 0), collected by onLayout from
     * TRANS_ADD rows; the Up list below holds TRANS_DELETE rows moving from 0 to translationEnd.
     */
    private ArrayList<AnimHolder> mToDoAnimationViews;
    private ArrayList<AnimHolder> mToDoAnimationViewsUp;
    private int mTodayJulianDay;
    /**
     * Holders in day-then-row order, the same order in which addItemHolder adds their views, so
     * index k here is child k in onLayout.
     */
    private ArrayList<AnimHolder> mViewHolder;
    private int mViewMaxHeight;
    private VivoTime mVivoTime;

    /**
     * Cell picked by compareData: the first row pushed down by an added event. -1 means none, and
     * then locateNewEvent does not scroll and setAlphaBeforeAni does nothing.
     */
    private int mCreateEventDay = -1;
    private int mCreateEventPos = -1;
    /**
     * Parent scroll Y captured by locateNewEvent before it scrolls, used by setAlphaBeforeAni to
     * find the rows that were at the old viewport bottom.
     */
    private int mLastScrollYBeforeAnimation = -1;
    private boolean mNeedClip = true;
    private int mItemLayout = R.layout.widget_event_item;
    /**
     * Launcher colors; 0 means none was given, and bindView then falls back to the event's own
     * color and the day or night resources.
     */
    private int mBackColor = 0;
    private int mForeColor = 0;
    private int mMainColor = 0;

    private boolean mIsLaunchAniRunning = false; //启动动画执行中

    private boolean mIsUserVisible = false;

    private boolean mPendingAddAnimation = false; //是否等待执行动画

    /**
     * Read from each update bundle; any value other than -1 makes startAnimation delay the
     * animation by 400 ms instead of posting it at once.
     */
    private int mCreateEventId = -1;

    /**
     * Last state passed to onWidgetStateChange; while it is 40, parseModel stores pending data
     * without starting the animation.
     */
    private int mWidgetStatus = -1;

    /**
     * Runs the pending change animation. It is posted by startAnimation after the scroll-and-alpha
     * preparation, so that preparation has already run when this starts.
     */
    private Runnable mAniRunnable = new Runnable() {
        @Override
        public void run() {
            if (mEventAnimator == null) {
                return;
            }
            // During the launch animation, or when the view is not visible to the user, views are
            // snapped to their end state instead of being animated. The pending flag and temp data
            // are left as they are.
            if (mIsLaunchAniRunning || !mIsUserVisible) {
                refreshVoiceCreateEndView();
            } else {
                if (mPendingAddAnimation) {
                    // Blur only runs when onLayout found views to add or delete; slide-only
                    // changes skip it. Its end listener is empty, so blur and mEventAnimator play
                    // side by side.
                    if (!mNewEventsAnimationViews.isEmpty() || !mDeletedEventsAnimationViews.isEmpty()) {
                        startAlphaAndBlurAnim(
                                new PropertyAnimator.AnimatorEndListener() {
                                    @Override
                                    public void onAnimationEnd(PropertyAnimator propertyAnimator, boolean canceled,
                                            float value, float velocity) {
                                    }
                                });
                    }
                    mEventAnimator.start();
                }
            }
        }
    };

    /**
     * Base holder for one item view. translationStart and translationEnd are set in onLayout for
     * sliding rows and read each frame by AnimationUpdateListener.
     */
    public abstract static class AnimHolder {
        public int translationStart;
        public int translationEnd;
        private View view;

        public AnimHolder(View view) {
            this.view = view;
        }

        public View getView() {
            return this.view;
        }
    }

    public EventView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Fades item content near the viewport edges of the parent. For each day it sums item heights
     * from the top to find the first item crossing scrollViewY and the one after the first
     * crossing the viewport bottom, then applies calculateInnerViewAlpha to the items in that
     * range.
     */
    private void setEventAlpha(int scrollViewY) {
        // Visible band in this view's coordinates, because scrollViewY is the parent's scroll
        // offset.
        int scrollViewBottomY = scrollViewY + mParent.getHeight();
        int minIndex = 0;
        int maxIndex = 0;
        for (int i = 0; i < mNumHorizontalItem; i++) {
            // Defaults cover the whole column when the day has no holders or no item crosses the
            // edges.
            minIndex = 0;
            maxIndex = mNumVerticalItem;
            AnimHolder[] innerHolders = mAlphaHolders[i];
            if (innerHolders != null) {
                int index;
                int cellHeightSum = 0;
                for (index = 0; index < innerHolders.length; index++) {
                    EventItemHolder innerHolder = (EventItemHolder) innerHolders[index];
                    if (innerHolder != null) {
                        // Running bottom of the stack, which matches onLayout placing each item
                        // directly below the previous one. Example: cell 48, items of 4 cells give
                        // bottoms 192, 384; with scrollViewY 300 the first crossing is index 1.
                        cellHeightSum += mCellHeight * (innerHolder.statusView.getVisibility() == VISIBLE ?
                                CELL_ITEM_PER_EVENT + 1 : CELL_ITEM_PER_EVENT);
                        if (cellHeightSum > scrollViewY) {
                            minIndex = index;
                            break;
                        }
                    }
                }
                cellHeightSum = 0;
                for (index = 0; index < innerHolders.length; index++) {
                    EventItemHolder innerHolder = (EventItemHolder) innerHolders[index];
                    if (innerHolder != null) {
                        cellHeightSum += mCellHeight * (innerHolder.statusView.getVisibility() == VISIBLE ?
                                CELL_ITEM_PER_EVENT + 1 : CELL_ITEM_PER_EVENT);
                        // maxIndex is one past the first item extending below the viewport, so the
                        // item cut by the bottom edge is still faded.
                        if (cellHeightSum > mParent.getHeight() + scrollViewY) {
                            maxIndex = index + 1;
                            break;
                        }
                    }
                }
            }
            maxIndex = Math.min(maxIndex, mNumVerticalItem);
            // The k >= 0 guard is part of the loop condition, so the loop ends rather than
            // skipping if a bound is out of range.
            for (int k = minIndex; k >= 0 && k < maxIndex; k++) {
                EventItemHolder holder = (EventItemHolder) mAlphaHolders[i][k];
                if (holder != null) {
                    Float alpha = calculateInnerViewAlpha(holder, scrollViewY, scrollViewBottomY);
                    // A holder fully outside the viewport is skipped.
                    if (alpha == null) {
                        continue;
                    }
                    holder.setContentAlpha(alpha);
                }
            }
        }
    }

    public EventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Fades one item's content by how much of it is on screen, measured against four cells. An
     * item with no visible part gets full alpha, so it is fully drawn when it scrolls back in.
     */
    private void setEventAlpha(AnimHolder animHolder) {
        EventItemHolder innerHolder = (EventItemHolder) animHolder;
        Rect rect = new Rect();
        if (innerHolder.getView().getLocalVisibleRect(rect)) {
            // Alpha is 0 while the visible share is at most 0.4 and rises linearly to 1 at 0.75.
            // Example: visible share 0.6 gives 2.857 × 0.6 − 1.143 ≈ 0.57.
            innerHolder.setContentAlpha(Math.min(1.0f, Math.max(
                    0.0f, (2.857143f * (((rect.height() * 1.0f) / (mCellHeight * 4)) * 1.0f)) - 1.1428572f)));
        } else {
            innerHolder.setContentAlpha(1.0f);
        }
    }

    public EventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Must run after addItemHolder: it walks mViewHolder in the same day-then-row order as
     * bindData and onLayout, so mAlphaHolders[i][j] is the holder drawn at day i, row j.
     */
    private void addAlphaHolder() {
        int index = 0;
        for (int i = 0; i < mNumHorizontalItem; i++) {
            for (int j = 0; j < mNumVerticalItem; j++) {
                if (mEventPosition[i] > j) {
                    mAlphaHolders[i][j] = (AnimHolder) mViewHolder.get(index);
                    index++;
                }
            }
        }
    }

    /**
     * Rebuilds the child list. The pool is grown or trimmed to exactly the total event count,
     * every holder is re-added as a child in pool order, and bindData fills them.
     */
    private void addItemHolder() {
        mViewHolder.clear();
        removeAllViews();
        // Only the shortfall is inflated; existing holders are reused. Example: total 7 with 4
        // pooled creates 3; total 2 with 4 pooled drops the last 2.
        if (mAdapter.getTotalCount() - mRecycler.getCount() > 0) {
            int count = mAdapter.getTotalCount() - mRecycler.getCount();
            for (int i = 0; i < count; i++) {
                mRecycler.recycle(mAdapter.createViewHolder(this));
            }
        } else {
            mRecycler.trimTo(mAdapter.getTotalCount());
        }
        // Copies the pool's references, so mViewHolder and the pool share holder objects.
        mViewHolder.addAll(mRecycler.items);
        for (int i = 0; i < mAdapter.getTotalCount(); i++) {
            AnimHolder holder = (AnimHolder) mViewHolder.get(i);
            if (holder instanceof EventItemHolder) {
                holder.getView().setVisibility(VISIBLE);
                // Pooled holders may still carry translation, scale, alpha or blur left by an
                // animation; without this reset a reused view could show up shifted or faded.
                holder.getView().setTranslationY(0.0f);
                holder.getView().setScaleX(1.0f);
                holder.getView().setScaleY(1.0f);
                holder.getView().setAlpha(1.0f);
                ((EventItemHolder) holder).setContentAlpha(1.0f);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    holder.getView().setRenderEffect(null);
                }
            }
            // Child order equals mViewHolder order, which onLayout relies on when it pairs
            // getChildAt(k) with holder k.
            addView(holder.view);
            DetectManager.getInstance().viewDrawDetect("TAG_DRAW_ADD_VIEW_EVENT_VIEW", this, true, null);
        }
        bindData();
    }

    /**
     * Binds holder k to the k-th event slot in day-then-row order, skipping rows at or past a
     * day's count. With a null event or row list the adapter returns early, and the views keep
     * their old content.
     */
    private void bindData() {
        int holderIndex = 0;
        for (int i = 0; i < mNumHorizontalItem; i++) {
            for (int j = 0; j < mNumVerticalItem; j++) {
                if (mEventPosition[i] > j) {
                    mAdapter.bindView(mViewHolder.get(holderIndex), i, j);
                    holderIndex++;
                }
            }
        }
    }

    /**
     * Builds one list per day of "day_row_id" keys. Example: day 3 whose second row shows event 42
     * yields "3_1_42".
     */
    private HashMap<Integer, ArrayList<String>> buildGridMap(ArrayList<EventInfo> events,
            ArrayList<LinkedList<RowInfo>> rowInfos) {
        HashMap<Integer, ArrayList<String>> gridMap = new HashMap<>();
        for (int x = 0; x < rowInfos.size(); x++) {
            LinkedList<RowInfo> rowInfo = rowInfos.get(x);
            ArrayList<String> list = new ArrayList<>();
            gridMap.put(x, list);
            for (int y = 0; y < rowInfo.size(); y++) {
                list.add(x + "_" + y + "_" + events.get(rowInfo.get(y).mIndex).id);
            }
        }
        return gridMap;
    }

    /**
     * Returns null when the item lies wholly outside [parentTop, parentBottom]; otherwise it
     * returns content alpha from the overlapped share of the item's own height, using the same 0.4
     * to 0.75 ramp as setEventAlpha(AnimHolder).
     */
    private Float calculateInnerViewAlpha(AnimHolder innerHolder, int parentTop, int parentBottom) {
        float innerViewTopY = (float) innerHolder.getView().getY();
        float innerViewBottomY = innerHolder.getView().getY() + ((float) innerHolder.getView().getHeight());
        if (innerViewTopY >= ((float) parentBottom) || innerViewBottomY <= ((float) parentTop)) {
            return null;
        }
        // Taking the smaller distance measures the part cut by whichever edge the item crosses; an
        // item taller than the viewport on both sides is not covered by this formula.
        float overlapHeight = 1.0f * Math.min(((float) parentBottom) - innerViewTopY, innerViewBottomY - ((float) parentTop));
        return Float.valueOf(Math.min(1.0f,
                Math.max(0.0f, (2.857143f * ((overlapHeight * 1.0f) / ((float) innerHolder.getView().getHeight()))) - 1.1428572f)));
    }

    /**
     * Drops all data and children. The counts are zeroed rather than replaced, so the array shared
     * with the adapter is zeroed too.
     */
    private void clearEvent() {
        CalendarLogger.logVerbose(TAG, "clearEvent called");
        Arrays.fill(mEventPosition, 0);
        mNumHorizontalItem = 0;
        mNumVerticalItem = 0;
        mEvents = null;
        mRowInfos = null;
        mDayEventSize = null;
        removeAllViews();
    }

    /**
     * Diffs incoming data against the committed mEvents and mRowInfos, day by day and by event id,
     * and writes animation roles into copies of the incoming row lists. If anything changed, or
     * nothing was shown before, it sets mPendingAddAnimation and rebuilds the views from the
     * annotated copies.
     */
    @SuppressLint("SecDev_Quality_DR_48")
    private void compareData(ArrayList<EventInfo> tempEvents,
            ArrayList<LinkedList<RowInfo>> tempRowInfos, int[] tempDayEventSize) {
        // Working copies, so tagging and inserting rows does not alter the lists parseModel later
        // stores in the mTemp fields.
        ArrayList<EventInfo> events = new ArrayList(tempEvents);
        ArrayList<LinkedList<RowInfo>> rowInfos = new ArrayList();
        for (int i = 0; i < tempRowInfos.size(); i++) {
            rowInfos.add(new LinkedList<>(tempRowInfos.get(i)));
        }
        int[] dayEventSize = Arrays.copyOf(tempDayEventSize, tempDayEventSize.length);
        // A diff is only possible against a full ten-day committed set; otherwise every incoming
        // row is tagged as added in the else branch.
        if (this.mRowInfos != null && this.mRowInfos.size() == MAX_DAY && this.mEvents != null) {
            HashMap<Integer, ArrayList<String>> curGridMap = buildGridMap(events, rowInfos);
            HashMap<Integer, ArrayList<String>> oldGridMap = buildGridMap(this.mEvents, this.mRowInfos);
            Set<String> curIds = new HashSet();
            Set<String> oldIds = new HashSet();
            Map<String, String> curIdsWithPosition = new HashMap();
            Map<String, String> oldIdsWithPosition = new HashMap();
            List<String> addedEvents = new ArrayList();
            List<String> deletedEvents = new ArrayList();
            // Ids are compared per day only, so an event that moves to another day counts as
            // deleted from the old day and added to the new one.
            for (int i = 0; i < MAX_DAY; i++) {
                List<String> curStrs = (List) curGridMap.get(Integer.valueOf(i));
                List<String> oldStrs = (List) oldGridMap.get(Integer.valueOf(i));
                curIds.clear();
                oldIds.clear();
                curIdsWithPosition.clear();
                oldIdsWithPosition.clear();
                // Keys are split on underscores and only the third piece is kept, so ids are
                // expected to hold no underscore. If an id appears twice in one day, the map keeps
                // its last position.
                for (String keyStr : oldStrs) {
                    String[] keys = keyStr.split("_");
                    oldIds.add(keys[2]);
                    oldIdsWithPosition.put(keys[2], keys[0] + "_" + keys[1]);
                }
                for (String curKeyStr : curStrs) {
                    String[] curKeys = curKeyStr.split("_");
                    curIds.add(curKeys[2]);
                    curIdsWithPosition.put(curKeys[2], curKeys[0] + "_" + curKeys[1]);
                }
                // Example: old day 3 = [A, B, C], new = [A, X, B, C] gives added "3_1"; old [A, B,
                // C], new [A, C] gives deleted "3_1".
                for (String curId : curIds) {
                    if (!oldIds.contains(curId)) {
                        addedEvents.add((String) curIdsWithPosition.get(curId));
                    }
                }
                for (String oldId : oldIds) {
                    if (!curIds.contains(oldId)) {
                        deletedEvents.add((String) oldIdsWithPosition.get(oldId));
                    }
                }
            }
            if (!addedEvents.isEmpty()) {
                this.mPendingAddAnimation = true;
                for (String p : addedEvents) {
                    try {
                        int x = Integer.parseInt(p.split("_")[0]);
                        int y = Integer.parseInt(p.split("_")[1]);
                        LinkedList<RowInfo> rows = (LinkedList) rowInfos.get(x);
                        RowInfo changedHolder = (RowInfo) rows.get(y);
                        // The added row becomes ANIMATION_TYPE_ADD. Up to four rows below
                        // it become ANIMATION_TYPE_TRANS_ADD and slide down by one more slot.
                        RowInfo addRowParent = new RowInfo(changedHolder.mType, changedHolder.mIndex);
                        addRowParent.mAnimationType = ANIMATION_TYPE_ADD;
                        addRowParent.mVerticalPosition = y;
                        addRowParent.mHorizontalPosition = x;
                        rows.set(y, addRowParent);
                        for (int pos = y + 1; pos < rows.size() && pos < y + 5; pos++) {
                            RowInfo holder = (RowInfo) rows.get(pos);
                            RowInfo info = new RowInfo(holder.mType, holder.mIndex);
                            int mMovePosition = holder.mMovePosition;
                            info.mAnimationType = ANIMATION_TYPE_TRANS_ADD;
                            info.mVerticalPosition = pos;
                            info.mHorizontalPosition = x;
                            info.mMovePosition = mMovePosition + 1;
                            rows.set(pos, info);
                            // Only the first pushed-down row across all additions becomes the
                            // create cell. In the [A, X, B, C] example that is day 3, row 2, the
                            // slot of B.
                            if (this.mCreateEventDay == -1 && this.mCreateEventPos == -1) {
                                this.mCreateEventDay = x;
                                this.mCreateEventPos = pos;
                            }
                        }
                    } catch (Exception e) {
                        CalendarLogger.logDebug(TAG, "compareData error," + e.getMessage());
                    }
                }
            }
            if (!deletedEvents.isEmpty()) {
                this.mPendingAddAnimation = true;
                for (String p2 : deletedEvents) {
                    try {
                        int y2 = Integer.parseInt(p2.split("_")[0]);
                        int pos2 = Integer.parseInt(p2.split("_")[1]);
                        LinkedList<RowInfo> rows2 = (LinkedList) rowInfos.get(y2);
                        RowInfo oldRowParent = (RowInfo) ((LinkedList) this.mRowInfos.get(y2)).get(pos2);
                        // The removed event is appended to the working event list and a DELETE row
                        // pointing at it is reinserted at its old position, so it can be drawn
                        // while fading out. The day's count grows by one to match. Example: [A, C]
                        // becomes [A, B(del), C] with count 3.
                        events.add((EventInfo) this.mEvents.get(oldRowParent.mIndex));
                        RowInfo info2 = new RowInfo(oldRowParent.mType, events.size() - 1);
                        info2.mAnimationType = ANIMATION_TYPE_DELETE;
                        info2.mVerticalPosition = pos2;
                        info2.mHorizontalPosition = y2;
                        rows2.add(pos2, info2);
                        dayEventSize[y2] = dayEventSize[y2] + 1;
                        // Up to four rows after the reinserted one slide up by one slot; their
                        // move value drops by one and onLayout turns it into a negative
                        // translationEnd.
                        for (int k = pos2 + 1; k < rows2.size() && k < pos2 + 5; k++) {
                            RowInfo holder2 = (RowInfo) rows2.get(k);
                            RowInfo oldRow = new RowInfo(holder2.mType, holder2.mIndex);
                            int mMovePosition2 = holder2.mMovePosition;
                            oldRow.mAnimationType = ANIMATION_TYPE_TRANS_DELETE;
                            oldRow.mVerticalPosition = k;
                            oldRow.mHorizontalPosition = y2;
                            oldRow.mMovePosition = mMovePosition2 - 1;
                            rows2.set(k, oldRow);
                        }
                    } catch (Exception e2) {
                        CalendarLogger.logDebug(TAG, "compareData error," + e2.getMessage());
                    }
                }
            }
        } else {
            // Nothing was shown before (or not a full ten days), so every row is tagged as added
            // and the whole grid fades in.
            for (int j = 0; j < MAX_DAY; j++) {
                LinkedList<RowInfo> rows3 = (LinkedList) rowInfos.get(j);
                for (int m = 0; m < rows3.size(); m++) {
                    this.mPendingAddAnimation = true;
                    RowInfo temp = (RowInfo) rows3.get(m);
                    RowInfo info3 = new RowInfo(temp.mType, temp.mIndex);
                    info3.mAnimationType = ANIMATION_TYPE_ADD;
                    info3.mVerticalPosition = m;
                    info3.mHorizontalPosition = j;
                    rows3.set(m, info3);
                }
            }
        }
        // Pushes the annotated data into the adapter and rebuilds views now, so onLayout can
        // collect the animation lists before mAniRunnable starts the animator. mEvents still holds
        // the old data until resetData.
        if (this.mPendingAddAnimation) {
            this.mAdapter.setEvents(events);
            this.mAdapter.setRowInfos(rowInfos);
            this.mAdapter.setDayEventSize(dayEventSize);
            setAdapter();
        }
    }

    /**
     * Draws grid lines in each day column only for rows below that day's stacked items, so lines
     * never cross item views. ViewGroup draws children after onDraw, so lines sit underneath them
     * anyway.
     */
    private void drawDivideLine(Canvas canvas) {
        int cellNumX = this.mNumHorizontalItem;
        // Rows fill the measured height but never fewer than eleven. Example: height 600, cell 48
        // gives 12 rows.
        int cellNumY = getMeasuredHeight() / this.mCellHeight;
        if (cellNumX == 0) {
            cellNumX = DEFAULT_HORIZONTAL_CELL_NUM;
        }
        if (cellNumY < DEFAULT_VERTICAL_CELL_NUM) {
            cellNumY = DEFAULT_VERTICAL_CELL_NUM;
        }
        CalendarLogger.logVerbose(TAG, "xCellNum = " + cellNumX + "  yCellNum = " + cellNumY);
        // The count of items per day and the row loop are recomputed for every row, giving the
        // same anchor each time.
        for (int i = 0; i < cellNumX; i++) {
            int eventCount = this.mEventPosition[i];
            for (int row = 0; row < cellNumY; row++) {
                // number of cells taken by the visible events of this day
                int anchorY = 0;
                for (int k = 0; k < eventCount; k++) {
                    EventItemHolder innerHolder = (EventItemHolder) this.mAlphaHolders[i][k];
                    // Items faded below 0.8 view alpha do not reserve cells, so lines appear
                    // behind views that are animating in or out. A null slot still counts as four
                    // cells.
                    if (innerHolder == null || !(innerHolder.getView().getAlpha() < 0.8f)) {
                        if (innerHolder == null) {
                            CalendarLogger.logVerbose(TAG, "drawDivideLine  InnerHolder= null  x=" + i + "  i=" + k);
                        } else if (innerHolder.statusView.getVisibility() == VISIBLE) {
                            anchorY += CELL_ITEM_PER_EVENT + 1;
                            continue;
                        }
                        anchorY += CELL_ITEM_PER_EVENT;
                    }
                }
                // Draws the cell's left and top edges; neighbouring cells supply the rest, and the
                // outermost column and row add the missing right and bottom edges below.
                if (row >= anchorY) {
                    int startX = this.mCellWidth * i;
                    int startY = (this.mCellHeight * row) + 1;
                    int stopY = startY + this.mCellHeight;
                    int stopX = startX + this.mCellWidth;
                    // In the first column the left line is moved one pixel in so it is not clipped
                    // at the view's edge.
                    if (i == 0) {
                        startX = 1;
                    }
                    canvas.drawLine((float) startX, (float) startY, (float) startX, (float) stopY, this.mLinePaint);
                    canvas.drawLine((float) startX, (float) startY, (float) stopX, (float) startY, this.mLinePaint);
                    // Column 9 is the last of the ten, so it also draws a right edge one pixel
                    // inside stopX.
                    if (i == 9) {
                        int rightX = startX + this.mCellWidth - 1;
                        int rightBottomY = startY + this.mCellHeight;
                        stopX--;
                        canvas.drawLine((float) stopX, (float) startY, (float) rightX, (float) rightBottomY, this.mLinePaint);
                    }
                    // The last row also draws its bottom edge one pixel above the cell's bottom.
                    if (row == cellNumY - 1) {
                        int bottomRightX = startX + this.mCellWidth;
                        int bottomY = startY + this.mCellHeight - 1;
                        stopY--;
                        canvas.drawLine((float) startX, (float) stopY, (float) bottomRightX, (float) bottomY, this.mLinePaint);
                    }
                }
            }
        }
    }

    /**
     * Height of the tallest day column: the sum of its items' cells (four each, five with a status
     * label). onMeasure uses it so no column is cut off.
     */
    private int getViewMaxHeight() {
        int maxHeight = 0;
        int holderIndex = 0;
        for (int i = 0; i < this.mNumHorizontalItem; i++) {
            int height = 0;
            for (int j = 0; j < this.mNumVerticalItem; j++) {
                if (this.mEventPosition[i] > j) {
                    EventItemHolder statusView = (EventItemHolder) this.mViewHolder.get(holderIndex);
                    if (statusView != null) {
                        height += mCellHeight * (statusView.statusView.getVisibility() == VISIBLE ? CELL_ITEM_PER_EVENT + 1 : CELL_ITEM_PER_EVENT);
                        holderIndex++;
                    }
                }
            }
            maxHeight = Math.max(maxHeight, height);
        }
        return maxHeight;
    }

    /**
     * Order matters here: resources come before the no-title string, the time helper before
     * today's Julian day, and the animation lists and animator before any data can arrive.
     */
    private void init(Context context) {
        CalendarLogger.logVerbose(TAG, "init called");
        mIsSupportDarkMode = RomVersion.getInstance().isVersion13_5OrLater();
        setWillNotDraw(false);
        mRes = getResources();
        mEventNoTitle = mRes.getString(R.string.event_no_title);
        mResManager = new LayoutResolver(getContext());
        mRecycler = new ViewPool();
        mVivoTime = new VivoTime();
        mCurrentTimeZone = TimeZone.getDefault().getID();
        updateTodayJulianDay(mCurrentTimeZone);
        mToDoAnimationViews = new ArrayList();
        mToDoAnimationViewsUp = new ArrayList();
        mNewEventsAnimationViews = new ArrayList();
        mDeletedEventsAnimationViews = new ArrayList();
        mEventAniUpdate = new AnimationUpdateListener();
        mAniAdapter = new AnimationListener();
        // Event change animator: 0 to 1 over 350 ms; AnimationUpdateListener maps the fraction to
        // translations, scales and alphas, and AnimationListener freezes layout while it runs.
        mEventAnimator = ValueAnimator.ofFloat(new float[] {0.0f, 1.0f});
        mEventAnimator.setDuration(350);
        mEventAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        mEventAnimator.addUpdateListener(mEventAniUpdate);
        mEventAnimator.addListener(mAniAdapter);
        mModel = new RemoteEventModel();
        mAdapter = new EventAdapter(getContext(), this);
        // Ten zeroed day counts, so drawDivideLine can run before any data arrives.
        mEventPosition = new int[10];
        mViewHolder = new ArrayList();
        Arrays.fill(mEventPosition, 0);
        // Provisional value; initLayoutRelativeParams replaces it a few lines below.
        mCellHeight = mRes.getDimensionPixelOffset(R.dimen.event_cell_item_height);
        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth((float) mRes.getDimensionPixelSize(R.dimen.layout_stroke_width));
        // Grid lines stay invisible until resetDefaultColor or setColorByLauncher sets a color and
        // alpha.
        mLinePaint.setAlpha(0);
        initAnimator();
        initLayoutRelativeParams();
        // Any relayout, including one after a data change, recomputes the edge fading for the
        // current scroll position.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left1, int top, int right, int bottom, int oldLeft, int oldTop,
                                        int oldRight, int oldBottom) {
                if (EventView.this.mParent != null) {
                    CalendarLogger.logVerbose(TAG, "onLayoutChange");
                    EventView.this.setEventAlpha(EventView.this.mParent.getScrollY());
                }
            }
        });
    }

    /**
     * Create-icon animators. Appear runs 400 ms, scaling from 0.5 to 1 with alpha reaching 1 at
     * 3/8 of the time; disappear runs 150 ms, scaling from 1 to 0.5 while fading out, then hides
     * the icon.
     */
    private void initAnimator() {
        this.mIconAppearAnimator = ValueAnimator.ofFloat(new float[] {0.0f, 1.0f});
        this.mIconAppearAnimator.setDuration(400);
        final PathInterpolator interpolator = new PathInterpolator(0.3f, 0.977f, 0.32f, 1.0f);
        this.mIconAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Example: at fraction 0.5 the interpolated value might be about 0.9, giving scale
                // 0.95 and alpha min(1, 0.5 × 8 / 3) = 1.
                float scale = (interpolator.getInterpolation(fraction) * 0.5f) + 0.5f;
                if (EventView.this.mCreateIcon != null) {
                    EventView.this.mCreateIcon.setScaleX(scale);
                    EventView.this.mCreateIcon.setScaleY(scale);
                    // Alpha grows three times faster than the time, so the icon is fully opaque by
                    // fraction 0.375 while it is still scaling up.
                    EventView.this.mCreateIcon.setAlpha(Math.min(1.0f, (fraction * 8.0f) / 3.0f));
                }
            }
        });
        this.mIconAppearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (EventView.this.mCreateIcon != null) {
                    if (EventView.this.mCreateIcon.getVisibility() != VISIBLE) {
                        EventView.this.mCreateIcon.setVisibility(VISIBLE);
                    }
                    EventView.this.invalidate();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                EventView.this.mCreateIcon.setEnabled(true);
            }
        });
        this.mIconDisappearAnimator = ValueAnimator.ofFloat(new float[] {0.0f, 1.0f});
        this.mIconDisappearAnimator.setDuration(150);
        this.mIconDisappearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                if (EventView.this.mCreateIcon != null) {
                    float scale = 1.0f - (fraction * 0.5f);
                    EventView.this.mCreateIcon.setScaleX(scale);
                    EventView.this.mCreateIcon.setScaleY(scale);
                    EventView.this.mCreateIcon.setAlpha(1.0f - fraction);
                }
            }
        });
        this.mIconDisappearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                TraceUtils.traceBegin("mUpAnimator_Start");
                DetectManager.getInstance().frameDetectBegin("TAG_ANIMATOR_ICON_DISAPPEAR", true);
                if (EventView.this.mCreateIcon.getVisibility() != VISIBLE) {
                    EventView.this.mCreateIcon.setVisibility(VISIBLE);
                }
                // The icon is disabled while it shrinks so it cannot be tapped half-hidden; the
                // appear animator's end enables it again.
                EventView.this.mCreateIcon.setEnabled(false);
                EventView.this.invalidate();
                TraceUtils.traceEnd();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (EventView.this.mCreateIcon == null) {
                    return;
                }
                TraceUtils.traceBegin("mUpAnimator_End");
                if (EventView.this.mCreateIcon.getVisibility() != GONE) {
                    EventView.this.mCreateIcon.setVisibility(GONE);
                }
                // Alpha goes back to 1 after hiding, so the next appear animation or
                // resetCreateIcon starts from a known state.
                EventView.this.mCreateIcon.setAlpha(1.0f);
                DetectManager.getInstance().frameDetectEnd("TAG_ANIMATOR_ICON_DISAPPEAR");
                TraceUtils.traceEnd();
            }
        });
    }

    /**
     * Takes cell height, viewport size and item layout from the layout resolver, then inflates the
     * spare item used by setLastEvent with that same layout.
     */
    private void initLayoutRelativeParams() {
        mResManager.updateLayoutParams();
        mCellHeight = mResManager.getCellHeight();
        mScrollWidth = mResManager.getScrollWidth();
        mScrollHeight = mResManager.getScrollHeight();
        mItemLayout = mResManager.getItemLayout();
        mTempAniView = LayoutInflater.from(getContext()).inflate(mItemLayout, (ViewGroup) null);
    }

    /**
     * While true, onLayout returns at once, so animation translations and visibilities are not
     * reset by layout passes that happen during the animation.
     */
    private void interceptRequestLayout(boolean isIntercept) {
        mInterceptLayout = isIntercept;
    }

    /**
     * Scrolls the parent so the create cell is inside the viewport before animating, and returns
     * true only if it scrolled. The live parent size overrides the resolver's values when it is
     * non-zero.
     */
    private boolean locateNewEvent() {
        if(mParent == null) {
            return false;
        }
        if (mCreateEventDay == -1 || mCreateEventPos == -1) {
            return false;
        }
        if(mParent.getWidth()!= 0) {
            mScrollWidth = mParent.getWidth();
        }
        if(mParent.getHeight() != 0) {
            mScrollHeight = mParent.getHeight();
        }
        int parentLeft = mParent.getScrollX();
        mLastScrollYBeforeAnimation = mParent.getScrollY();
        int parentTop = mLastScrollYBeforeAnimation;
        int parentRight = parentLeft + mScrollWidth;
        int parentBottom = parentTop + mScrollHeight;
        CalendarLogger.logVerbose(TAG, "parentLeft = " + parentLeft + " parentTop = " + parentTop + " parentRight = " + parentRight + " parentBottom = " + parentBottom);
        int newEventLeft = mCreateEventDay * mCellWidth;
        // Positions assume four cells per item, ignoring status labels. Example: pos 2, cell 48
        // gives top 384 and bottom 576.
        int newEventTop = (mCreateEventPos * mCellHeight) * CELL_ITEM_PER_EVENT;
        int newEventRight = newEventLeft + mCellWidth;
        int newEventBottom = newEventTop + (mCellHeight * CELL_ITEM_PER_EVENT);
        CalendarLogger.logVerbose(TAG, "newEventLeft = " + newEventLeft + " newEventTop = " + newEventTop + " newEventRight = " + newEventRight + " newEventBottom = " + newEventBottom);
        // Example: day 7, cell width 200 gives left 1400, right 1600; with scrollX 0 and width
        // 1000 the right edge is out, so the new scroll X is 1600 − 1000 = 600.
        if (newEventLeft < parentLeft || newEventTop < parentTop || newEventRight >= parentRight || newEventBottom >= parentBottom) {
            CalendarLogger.logVerbose(TAG, "locate new event position for animation");
            if(newEventLeft < parentLeft){
                parentLeft = newEventLeft;
            }
            if(newEventRight > parentRight){
                parentLeft = newEventRight - mScrollWidth;
            }
            if(newEventTop < parentTop) {
                parentTop = newEventTop;
            }
            if(newEventBottom > parentBottom) {
                parentTop = newEventBottom - mScrollHeight;
            }
            CalendarLogger.logVerbose(TAG, "targetScrollX = " + parentLeft + " targetScrollY = " + parentTop);
            mParent.scrollTo(parentLeft, parentTop);
            return true;
        }
        CalendarLogger.logVerbose(TAG, "no need to locate new event position");
        return false;
    }

    /**
     * Turns the flat model into ten per-day row lists. A null or empty model clears the grid.
     * Otherwise the data is either diffed and held for animation, or committed and shown at once.
     */
    private void parseModel(RemoteEventModel model, boolean isBundleSwitching) {
        if (model == null) {
            CalendarLogger.logVerbose(TAG, "model is null");
            clearEvent();
            return;
        }
        ArrayList<EventInfo> events = model.getEvents();
        ArrayList<RowInfo> rows = model.getRows();
        int[] dayEventSize = model.getCounts();
        // An empty event or row list clears the grid instead of keeping stale items.
        if (events.isEmpty() || rows.isEmpty()) {
            CalendarLogger.logVerbose(TAG, "event size = " + events.size() + " info.size = " + rows.size());
            clearEvent();
            return;
        }
        ArrayList<LinkedList<RowInfo>> infos = new ArrayList();
        // A count array of the wrong length leaves the current grid and data as they are.
        if (dayEventSize.length != MAX_DAY) {
            CalendarLogger.logVerbose(TAG, "model dayEventSize is not equal to MAX_DAY");
            return;
        }
        int index = 0;
        for (int i = 0; i < MAX_DAY; i++) {
            LinkedList<RowInfo> list = new LinkedList();
            infos.add(list);
            // Rows are consumed in order, one slice per day. Example: counts [2, 0, 3, …] give day
            // 0 rows 0–1, day 1 none, day 2 rows 2–4. Counts that run past the row list simply
            // give shorter days.
            for (int j = index; j < dayEventSize[i] + index; j++) {
                if (j < rows.size()) {
                    list.add(rows.get(j));
                }
            }
            index += dayEventSize[i];
        }
        // Diffing only happens for bundle switches while the view is visible; otherwise the data
        // is committed below without animation, unless a pending animation is already flagged.
        if (isBundleSwitching && this.mIsUserVisible) {
            compareData(events, infos, dayEventSize);
        }
        if (this.mPendingAddAnimation) {
            this.mTempEvents = events;
            this.mTempRowInfos = infos;
            this.mTempDayEventSize = dayEventSize;
            // While the widget state is 40 the data is only stored; onWidgetStateChange starts the
            // animation when state 41 arrives.
            if (this.mWidgetStatus != 40) {
                startAnimation();
                return;
            }
            return;
        }
        // No animation: adapter and committed fields get the same objects, and views are rebuilt
        // at once.
        this.mAdapter.setEvents(events);
        this.mAdapter.setRowInfos(infos);
        this.mAdapter.setDayEventSize(dayEventSize);
        this.mEvents = events;
        this.mRowInfos = infos;
        this.mDayEventSize = dayEventSize;
        setAdapter();
    }

    /**
     * Snaps an animation to its end state without running it: slid rows back to their slot, added
     * items fully shown, and the spare view hidden. Layout is released and the create cell
     * cleared.
     */
    private void refreshVoiceCreateEndView() {
        if (this.mToDoAnimationViews != null && this.mToDoAnimationViews.size() > 0) {
            for (int i = 0; i < this.mToDoAnimationViews.size(); i++) {
                AnimHolder animatedView = (AnimHolder) this.mToDoAnimationViews.get(i);
                animatedView.getView().setTranslationY(0.0f);
                setEventAlpha(animatedView);
            }
        }
        if (!this.mNewEventsAnimationViews.isEmpty()) {
            for (int i = 0; i < this.mNewEventsAnimationViews.size(); i++) {
                View newEventAnimatedView = ((AnimHolder) this.mNewEventsAnimationViews.get(i)).getView();
                newEventAnimatedView.setScaleX(1.0f);
                newEventAnimatedView.setScaleY(1.0f);
                newEventAnimatedView.setAlpha(1.0f);
                newEventAnimatedView.setVisibility(VISIBLE);
            }
        }
        // Hides the spare fading view and restores its alpha and scale so a later setLastEvent
        // shows it unchanged.
        if (!(this.mTempAniView == null || this.mTempAniView.getVisibility() == GONE)) {
            this.mTempAniView.setVisibility(GONE);
            this.mTempAniView.setAlpha(1.0f);
            this.mTempAniView.setScaleX(1.0f);
            this.mTempAniView.setScaleY(1.0f);
        }
        interceptRequestLayout(false);
        this.mIsViewToDisappear = false;
        this.mCreateEventDay = -1;
        this.mCreateEventPos = -1;
    }

    /**
     * Restores the icon to enabled, full size and opaque after an icon animator is cancelled part
     * way; each property is written only if it differs.
     */
    private void resetCreateIcon() {
        if (this.mCreateIcon != null) {
            if (!this.mCreateIcon.isEnabled()) {
                this.mCreateIcon.setEnabled(true);
            }
            if (this.mCreateIcon.getScaleX() != 1.0f) {
                this.mCreateIcon.setScaleX(1.0f);
            }
            if (this.mCreateIcon.getScaleY() != 1.0f) {
                this.mCreateIcon.setScaleY(1.0f);
            }
            if (this.mCreateIcon.getAlpha() != 1.0f) {
                this.mCreateIcon.setAlpha(1.0f);
            }
        }
    }

    /**
     * Commits the held data as the shown data and rebuilds views without animation roles. It does
     * nothing while an animation is still pending, which is why the animator callbacks clear
     * mPendingAddAnimation first.
     */
    private void resetData() {
        if (this.mPendingAddAnimation) {
            return;
        }
        CalendarLogger.logVerbose(TAG, "resetData...");
        interceptRequestLayout(false);
        this.mEvents = this.mTempEvents;
        this.mRowInfos = this.mTempRowInfos;
        this.mDayEventSize = this.mTempDayEventSize;
        this.mAdapter.setEvents(this.mEvents);
        this.mAdapter.setRowInfos(this.mRowInfos);
        this.mAdapter.setDayEventSize(this.mDayEventSize);
        setAdapter();
    }

    /**
     * Clamps the parent's scroll into [0, range] on each axis, for cases where the content shrank
     * below the old scroll position. Example: scrollY 900 with range 600 goes to 600.
     */
    private void scrollToValidRange() {
        int currX = this.mParent.getScrollX();
        int currY = this.mParent.getScrollY();
        if (currX < 0 || currX > this.mParent.getScrollRangeX() || currY < 0 || currY > this.mParent.getScrollRangeY()) {
            int targetX = Math.max(0, Math.min(this.mParent.getScrollX(), this.mParent.getScrollRangeX()));
            int targetY = Math.max(0, Math.min(this.mParent.getScrollY(), this.mParent.getScrollRangeY()));
            this.mParent.scrollTo(targetX, targetY);
        }
    }

    /**
     * Before the change animation, sets item fading against the current viewport bottom for the
     * create day's column and, if the parent just scrolled, for rows around the old viewport
     * bottom across all days.
     */
    private void setAlphaBeforeAni(boolean isLocate) {
        if(mAlphaHolders == null){
            return;
        }
        if (this.mParent != null && this.mCreateEventDay != -1) {
            // Used only for the log line.
            int createEventHorizontalId = (this.mParent.getScrollX() + this.mParent.getWidth()) / this.mCellWidth - 1;
            CalendarLogger.logVerbose(TAG, "setAlphaBeforeAni createIconHorizontalId = " + createEventHorizontalId + " mCreateEventDay = " + this.mCreateEventDay);
            int currentScrollBottom = this.mParent.getScrollY() + this.mParent.getHeight();
            if (isLocate) {
                // Row band at the old viewport bottom, measured in four-cell items. Example: old
                // scrollY 400, height 800, item 192 gives index 6, so rows 5 to 7.
                int index = (this.mLastScrollYBeforeAnimation + this.mParent.getHeight()) / (this.mCellHeight * CELL_ITEM_PER_EVENT);
                int startY = index - 1;
                int endY = index + 1;
                // stops at the first row that is out of range
                for (int y = startY; y <= endY && y >= startY && y < this.mNumVerticalItem && y > 0; y++) {
                    for (int x = 0; x < this.mNumHorizontalItem; x++) {
                        EventItemHolder innerViewHolder = (EventItemHolder) this.mAlphaHolders[x][y];
                        if (innerViewHolder != null) {
                            setAlphaInner(innerViewHolder, currentScrollBottom);
                        }
                    }
                }
            }
            // mCreateEventDay must be a valid day column here; compareData sets it only from days
            // that exist in the row lists.
            for (int i = 0; i < this.mNumVerticalItem; i++) {
                EventItemHolder innerViewHolder2 = (EventItemHolder) this.mAlphaHolders[this.mCreateEventDay][i];
                if (innerViewHolder2 != null) {
                    setAlphaInner(innerViewHolder2, currentScrollBottom);
                }
            }
            invalidate();
            return;
        }
    }

    /**
     * Resets the whole view to opaque, then fades only its content by how much of the item lies
     * above the given bottom. An item starting below that line gets full content alpha.
     */
    private void setAlphaInner(EventItemHolder innerViewHolder, int bottom) {
        View innerView = innerViewHolder.getView();
        innerView.setAlpha(1.0f);
        // Example: bottom 1000, item top 880, height 192 gives 120/192 ≈ 0.63 and alpha ≈ 0.64.
        float innerViewBottomRestHeight = ((float) bottom) - innerView.getY();
        if (innerViewBottomRestHeight < 0.0f) {
            innerViewHolder.setContentAlpha(1.0f);
        } else {
            innerViewHolder.setContentAlpha(Math.min(1.0f,
                    Math.max(0.0f, (2.857143f * ((innerViewBottomRestHeight * 1.0f) / innerView.getHeight())) - 1.1428572f)));
        }
    }

    /**
     * Runs a spring from 0 to 1 that unblurs added items (radius 100 to 0) and blurs deleted ones
     * (radius 0 to 50). On platforms before render effects the spring still runs but changes
     * nothing.
     */
    private void startAlphaAndBlurAnim(PropertyAnimator.AnimatorEndListener animatorEndListener) {
        this.mHolder = new animation.AnimHolder(0.0f);
        AnimProperty property = new AnimProperty(0.0f, "alphaAndBg");
        AnimatorHelper.with(this.mHolder).setSpring(property, 1.0f, 0.35f, 0.0f).setStartValue(property, 0.0f)
                .setMinimumVisibleChange(property, 1.0E-4f).addUpdateListener(property, new PropertyAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(PropertyAnimator propertyAnimator, float value, float velocity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // At the spring's end value of 1 the radius is 0, and the effect is cleared
                    // with null rather than created with radius 0.
                    float radius = 100.0f - (value * 100.0f);
                    RenderEffect mBlurEffect = radius > 0 ? RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.DECAL) : null;
                    for (int i = 0; i < EventView.this.mNewEventsAnimationViews.size(); i++) {
                        ((AnimHolder) EventView.this.mNewEventsAnimationViews.get(i)).getView().setRenderEffect(mBlurEffect);
                    }
                    float delRadius = 50.0f * value;
                    RenderEffect mDelBlurEffect = delRadius > 0 ? RenderEffect.createBlurEffect(delRadius, delRadius, Shader.TileMode.DECAL) : null;
                    for (int i2 = 0; i2 < EventView.this.mDeletedEventsAnimationViews.size(); i2++) {
                        ((AnimHolder) EventView.this.mDeletedEventsAnimationViews.get(i2)).getView().setRenderEffect(mDelBlurEffect);
                    }
                }
            }
        }).addEndListener(property, animatorEndListener).start();
    }

    /**
     * Stores the zone and computes today's Julian day in it, including its GMT offset; bindWhen
     * and bindDescription add the day column to this to get each column's date.
     */
    private void updateTodayJulianDay(String timezone) {
        CalendarLogger.logVerbose(TAG, "updateTodayJulianDay timezone = " + timezone);
        this.mCurrentTimeZone = timezone;
        this.mVivoTime.setTimeZone(this.mCurrentTimeZone);
        this.mVivoTime.setToNow();
        this.mTodayJulianDay = VivoTime.getJulianDay(this.mVivoTime.getTimeInMillis(), (long) this.mVivoTime.getGmtoff());
    }

    public int getCellHeight() {
        return this.mCellHeight;
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    /**
     * Dark status labels are only used when the platform reports night mode and the ROM check in
     * init passed; a legacy device on an older ROM is never treated as dark.
     */
    public boolean isDarkMode() {
        CalendarLogger.logVerbose(TAG, "isSupportDarkMode = " + this.mIsSupportDarkMode);
        if (DeviceUtils.isLegacyDevice() && !RomVersion.getInstance().isVersion14OrLater()) {
            return false;
        }
        boolean isDarkMode = false;
        if (this.mIsSupportDarkMode) {
            int compatMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            CalendarLogger.logVerbose(TAG, "isDarkMode = " + (compatMode == Configuration.UI_MODE_NIGHT_YES));
            if (compatMode == Configuration.UI_MODE_NIGHT_YES) {
                isDarkMode = true;
            }
        }
        return isDarkMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CalendarLogger.logVerbose(TAG, "onDraw called");
        // Grid drawing depends on setWillNotDraw(false) in init; without it a ViewGroup skips
        // onDraw.
        super.onDraw(canvas);
        drawDivideLine(canvas);
    }

    /**
     * Places each item directly below the previous one in its day column, one pixel inset on every
     * side, and sorts holders into the animation lists by their row's role. Each layout first
     * clears those lists, so they always reflect the current rows.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top3, int right, int bottom3) {
        CalendarLogger.logVerbose(TAG, "onLayout called");
        // Returning here keeps the lists and translations from the layout that preceded the
        // animation.
        if (this.mInterceptLayout) {
            CalendarLogger.logVerbose(TAG, "intercept layout");
            return;
        }
        this.mNewEventsAnimationViews.clear();
        this.mDeletedEventsAnimationViews.clear();
        this.mToDoAnimationViews.clear();
        this.mToDoAnimationViewsUp.clear();
        int holderIndex = 0;
        for (int i = 0; i < this.mNumHorizontalItem; i++) {
            // Each day's row list in the adapter must have at least as many entries as
            // mEventPosition gives for that day, since entry j is read for every laid-out row.
            LinkedList<RowInfo> info = (LinkedList) this.mAdapter.rowInfos.get(i);
            for (int j = 0; j < this.mNumVerticalItem; j++) {
                if (this.mEventPosition[i] > j) {
                    EventItemHolder holder = (EventItemHolder) this.mViewHolder.get(holderIndex);
                    int itemCount = holder.statusView.getVisibility() == VISIBLE ? CELL_ITEM_PER_EVENT + 1 : CELL_ITEM_PER_EVENT;
                    // Child k is holder k because addItemHolder adds views in mViewHolder order;
                    // the spare view from setLastEvent comes after them and is not reached here.
                    View view = getChildAt(holderIndex);
                    // The first row of a day starts at the top; every later row starts at the
                    // previous item's bottom.
                    int top = j == 0 ? 0 : this.mLastBottomY;
                    int bottom = (this.mCellHeight * itemCount) + top;
                    view.layout((this.mCellWidth * i) + 1, top + 1, ((this.mCellWidth * i) + this.mCellWidth) - 1, bottom - 1);
                    // The role only applies if the row's stored position matches where it is being
                    // laid out, so a row whose tag no longer fits its slot is treated as static.
                    if (i == ((RowInfo) ((LinkedList) info).get(j)).mHorizontalPosition && j == ((RowInfo) ((LinkedList) info).get(j)).mVerticalPosition && ((RowInfo) ((LinkedList) info).get(j)).mAnimationType == ANIMATION_TYPE_ADD) {
                        view.setVisibility(GONE);
                        this.mNewEventsAnimationViews.add(this.mViewHolder.get(holderIndex));
                    } else if (i == ((RowInfo) ((LinkedList) info).get(j)).mHorizontalPosition && j == ((RowInfo) ((LinkedList) info).get(j)).mVerticalPosition && ((RowInfo) ((LinkedList) info).get(j)).mAnimationType == ANIMATION_TYPE_DELETE) {
                        view.setVisibility(VISIBLE);
                        this.mDeletedEventsAnimationViews.add(this.mViewHolder.get(holderIndex));
                    } else if (i == ((RowInfo) ((LinkedList) info).get(j)).mHorizontalPosition && j == ((RowInfo) ((LinkedList) info).get(j)).mVerticalPosition && ((RowInfo) ((LinkedList) info).get(j)).mAnimationType == ANIMATION_TYPE_TRANS_ADD) {
                        // The row is moved back up to where it was and will slide down to 0.
                        // Example: move 1, 4 cells of 48 gives −192.
                        view.setTranslationY((float) ((this.mCellHeight * itemCount) * (-((RowInfo) ((LinkedList) info).get(j)).mMovePosition)));
                        this.mViewHolder.get(holderIndex).translationStart = (this.mCellHeight * itemCount) * (-((RowInfo) ((LinkedList) info).get(j)).mMovePosition);
                        this.mViewHolder.get(holderIndex).translationEnd = 0;
                        this.mToDoAnimationViews.add(this.mViewHolder.get(holderIndex));
                    } else if ( i ==  ((RowInfo)info.get(j)).mHorizontalPosition && j == ((RowInfo)info.get(j)).mVerticalPosition && ((RowInfo)info.get(j)).mAnimationType == ANIMATION_TYPE_TRANS_DELETE) {
                        view.setTranslationY(0.0f);
                        this.mViewHolder.get(holderIndex).translationStart = 0;
                        // Move values here are negative, so translationEnd is upward. Example:
                        // move −1 with 4 cells of 48 gives −192.
                        this.mViewHolder.get(holderIndex).translationEnd = (mCellHeight * itemCount) * ((RowInfo)info.get(j)).mMovePosition;
                        mToDoAnimationViewsUp.add(this.mViewHolder.get(holderIndex));
                    }
                    holderIndex++;
                    this.mLastBottomY = bottom;
                }
            }
        }
        // Only when a spare view was added and mCreateEventPos is 27 or more is that view placed
        // in the create day's column, spanning cell heights 116 to 120.
        if (this.mIsViewToDisappear && 30 - this.mCreateEventPos < 4) {
            CalendarLogger.logVerbose(TAG, "need to do disappear animation");
            View view2 = getChildAt(this.mTempIndex);
            if (view2 != null) {
                int x = this.mCreateEventDay;
                CalendarLogger.logVerbose(TAG, "layout disappear view, x = " + x + " y = 29");
                view2.layout((this.mCellWidth * x) + 1, (this.mCellHeight * 116) + 1, ((this.mCellWidth * x) + this.mCellWidth) - 1, (this.mCellHeight * 120) - 1);
            }
        }
    }

    /**
     * Makes the view twice the given width, split into ten equal columns, and at least as tall as
     * both the tallest day column and the given height rounded up to whole cells.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CalendarLogger.logVerbose(TAG, "onMeasure");
        // Example: width 1000 gives a 2000 px view and 200 px cells, so five columns fit in the
        // given width and the rest is reached by horizontal scrolling.
        this.mEventViewWidth = View.MeasureSpec.getSize(widthMeasureSpec) * 2;
        this.mCellWidth = this.mEventViewWidth / 10;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams p = child.getLayoutParams();
            // Each child gets exactly one cell of width.
            child.measure(View.MeasureSpec.makeMeasureSpec(this.mCellWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.AT_MOST));
            View meetingStatus = child.findViewById(R.id.event_status);
            if (meetingStatus != null) {
                int cellCount = meetingStatus.getVisibility() == VISIBLE ? CELL_ITEM_PER_EVENT + 1 : CELL_ITEM_PER_EVENT;
                // Cell height only grows: if an item's height divided by its cell count exceeds
                // the current cell height, the cell height becomes that quotient, and every later
                // layout uses it.
                if (child.getMeasuredHeight() / cellCount > this.mCellHeight) {
                    this.mCellHeight = child.getMeasuredHeight() / cellCount;
                }
            } else {
                CalendarLogger.logVerbose(TAG, "onMeasure  meetingStatus == null ");
            }
        }
        // Example: height 500 with 48 px cells gives ceil(10.42) = 11 cells, so 528 px plus 1 dp,
        // which leaves room for the bottom grid line.
        int cellHeight = ((int) Math.ceil(((float) View.MeasureSpec.getSize(heightMeasureSpec)) * 1.0f / ((float) this.mCellHeight))) *
                this.mCellHeight + CalendarUtils.dpToPx(getContext(), 1);
        this.mViewMaxHeight = getViewMaxHeight();
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(this.mEventViewWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                Math.max(this.mViewMaxHeight, cellHeight), View.MeasureSpec.EXACTLY));
    }

    /**
     * Only vertical scrolling changes the fading, so horizontal-only moves are ignored.
     */
    public void onParentScrolled(View scrollView, int l, int scrollViewTopY, int oldl, int scrollViewOldTopY) {
        if (scrollViewTopY != scrollViewOldTopY) {
            setEventAlpha(scrollViewTopY);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mParent != null) {
            scrollToValidRange();
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        CalendarLogger.logVerbose(TAG, "onVisibilityAggregated isVisible = " + isVisible);
        // Gates animation: when false, mAniRunnable and the scroll listener snap views instead of
        // animating them.
        mIsUserVisible = isVisible;
    }

    @Override
    public void onWidgetColorChange(String s, Bundle bundle) {
    }

    /**
     * State 40 sets the launch flag and stops any running icon or event animation; state 41 clears
     * it and starts an animation left pending.
     */
    @Override
    public void onWidgetStateChange(int state, Bundle bundle) {
        CalendarLogger.logVerbose(TAG, "onWidgetStateChange statusCode = " + state);
        this.mWidgetStatus = state;
        if (state == 40) {
            mIsLaunchAniRunning = true;
            if (mIconAppearAnimator != null && mIconAppearAnimator.isRunning()) {
                mIconAppearAnimator.cancel();
                resetCreateIcon();
            }
            if (mIconDisappearAnimator != null && mIconDisappearAnimator.isRunning()) {
                mIconDisappearAnimator.cancel();
                resetCreateIcon();
            }
            if (mEventAnimator != null && mEventAnimator.isRunning()) {
                // end() jumps to the last frame and fires onAnimationEnd, so held data is
                // committed immediately.
                mEventAnimator.end();
            }
        } else if (state == 41) {
            mIsLaunchAniRunning = false;
            if (mPendingAddAnimation) {
                startAnimation();
            }
        }
    }

    /**
     * Drops launcher colors so bindView goes back to resource colors, and makes grid lines visible
     * with the day or night line color.
     */
    public void resetDefaultColor(boolean isNight) {
        this.mIsNight = isNight;
        this.mBackColor = 0;
        this.mForeColor = 0;
        this.mMainColor = 0;
        // Paint.setColor replaces the alpha with the color's own, so the color resource's alpha is
        // what the lines end up with.
        this.mLinePaint.setAlpha(255);
        this.mLinePaint.setColor(this.mIsNight ? this.mRes.getColor(R.color.event_view_line_color_dark, null) :
                this.mRes.getColor(R.color.event_view_line_color, null));
        // Rebinds current holders with the new colors, redraws the grid, and requests a layout.
        bindData();
        invalidate();
        this.mAdapter.refresh();
    }

    /**
     * Recomputes sizes from the adapter's row lists, then rebuilds holders and the alpha lookup in
     * that order, because addAlphaHolder reads the holders addItemHolder creates.
     */
    public void setAdapter() {
        CalendarLogger.logVerbose(TAG, "setAdapter");
        this.mAdapter.computeDimensions();
        this.mNumVerticalItem = this.mAdapter.getVerticalCount();
        this.mNumHorizontalItem = this.mAdapter.getHorizontalCount();
        // Takes the adapter's array itself, not a copy.
        this.mEventPosition = this.mAdapter.getDayEventSize();
        // A [10][tallest day] array; days with fewer events leave their trailing slots null.
        this.mAlphaHolders = (AnimHolder[][]) Array.newInstance(AnimHolder.class, new int[]{this.mNumHorizontalItem,
                this.mNumVerticalItem});
        addItemHolder();
        addAlphaHolder();
        this.mAdapter.refresh();
    }

    /**
     * Launcher colors win over event colors in bindView. Grid lines use the main color at alpha 12
     * of 255, set after the color because setColor overrides the alpha.
     */
    public void setColorByLauncher(int background, int foreground, int main) {
        this.mBackColor = background;
        this.mForeColor = foreground;
        this.mMainColor = main;
        this.mLinePaint.setColor(this.mMainColor);
        this.mLinePaint.setAlpha(12);
        bindData();
        invalidate();
        this.mAdapter.refresh();
    }

    public void setCreateIcon(View createIcon) {
        this.mCreateIcon = createIcon;
    }

    /**
     * Fills the spare item view from the "event_position" parcel and adds it as an extra child,
     * marking it to fade out during the next change animation. A missing bundle or event leaves
     * everything unchanged.
     */
    @RemotableViewMethod
    public void setLastEvent(Bundle data) {
        CalendarLogger.logVerbose(TAG, "setLastEvent called");
        if (data == null) {
            return;
        }
        data.setClassLoader(EventInfo.class.getClassLoader());
        EventInfo lastEvent = (EventInfo) data.getParcelable("event_position");
        if (lastEvent == null) {
            return;
        }
        this.mIsViewToDisappear = true;
        ((CalendarColor) this.mTempAniView.findViewById(R.id.color)).setColor(lastEvent.color);
        ((TextView) this.mTempAniView.findViewById(R.id.title)).setText(lastEvent.title);
        ((TextView) this.mTempAniView.findViewById(R.id.when)).setText(lastEvent.when);
        ((TextView) this.mTempAniView.findViewById(R.id.title)).setTextColor(this.mIsNight ?
                this.mRes.getColor(R.color.event_title_color_dark, null) : this.mRes.getColor(R.color.event_title_color, null));
        ((TextView) this.mTempAniView.findViewById(R.id.when)).setTextColor(this.mIsNight ?
                this.mRes.getColor(R.color.event_time_color_dark, null) : this.mRes.getColor(R.color.event_time_color, null));
        // Added after the pooled holders, so it sits at the end of the child list and onLayout's
        // holder loop never reaches it.
        addView(this.mTempAniView);
        this.mTempIndex = getChildCount() - 1;
    }

    @RemotableViewMethod
    public void setNightMode(boolean isNight) {
    }

    /**
     * Links this view to its scroll container: scroll start hides the create icon, and scroll idle
     * shows it again after a 500 ms pause.
     */
    public void setParent(EventScrollView parent) {
        CalendarLogger.logVerbose(TAG, "setParent called");
        this.mParent = parent;
        this.mParent.setOnScrollStateListener(new EventScrollView.OnScrollStateListener() {
            // One shared runnable, so removeCallbacks at the next scroll start cancels a show that
            // is still waiting.
            Runnable showIconRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mIsLaunchAniRunning || !mIsUserVisible) {
                        mCreateIcon.setEnabled(true);
                        mCreateIcon.setScaleX(1.0f);
                        mCreateIcon.setScaleY(1.0f);
                        mCreateIcon.setAlpha(1.0f);
                    } else {
                        mIconAppearAnimator.start();
                    }
                }
            };

            @Override
            public void onScrollStart() {
                CalendarLogger.logVerbose(TAG, "onStartScroll called");
                mIsScrolling = true;
                removeCallbacks(showIconRunnable);
                // A running disappear animation is left to finish; starting it again would restart
                // the shrink.
                if (mIconDisappearAnimator.isRunning()) {
                    return;
                }
                if (mIconAppearAnimator.isRunning()) {
                    mIconAppearAnimator.cancel();
                    resetCreateIcon();
                }
                // While launching or hidden the icon is hidden and disabled at once instead of
                // animated.
                if (mIsLaunchAniRunning || !mIsUserVisible) {
                    mCreateIcon.setEnabled(false);
                    mCreateIcon.setScaleX(0.0f);
                    mCreateIcon.setScaleY(0.0f);
                    mCreateIcon.setAlpha(0.0f);
                } else {
                    mIconDisappearAnimator.start();
                }
            }

            @Override
            public void onScrollIdle() {
                CalendarLogger.logVerbose(TAG, "onEndScroll called");
                mIsScrolling = false;
                removeCallbacks(showIconRunnable);
                if (mIconAppearAnimator.isRunning()) {
                    return;
                }
                if (mIconDisappearAnimator.isRunning()) {
                    // A running disappear animation is finished first, so the icon is hidden
                    // before the delayed show.
                    mIconDisappearAnimator.end();
                }
                if (!mIsLaunchAniRunning && mIsUserVisible) {
                    postDelayed(showIconRunnable, 500);
                } else {
                    resetCreateIcon();
                }
            }
        });
    }

    /**
     * Entry point for widget updates: reads the model, the create id and the time zone from the
     * bundle, refreshes today's Julian day, then parses the model. Any exception, including from a
     * null bundle, is logged and the current grid is kept.
     */
    @RemotableViewMethod
    public void setRemoteEvent(Bundle data, boolean isBundleSwitching) {
        CalendarLogger.logVerbose(TAG, "setRemoteEvent called");
        try {
            data.setClassLoader(RemoteEventModel.class.getClassLoader());
            this.mModel = (RemoteEventModel) data.getParcelable("event_view_model");
            this.mCreateEventId = data.getInt("event_create_id", -1);
            // Today's Julian day is updated before parsing, so bound dates use the zone sent with
            // this model.
            updateTodayJulianDay(data.getString("event_view_time_zone", TimeZone.getDefault().getID()));
            parseModel(this.mModel, isBundleSwitching);
        } catch (Exception e) {
            CalendarLogger.logException(TAG, e.getMessage(), e);
        }
    }

    /**
     * Queues the animation on the view's message queue: first scroll to the create cell and
     * prepare fading, then run mAniRunnable. Removing earlier callbacks keeps a single pending
     * run.
     */
    public void startAnimation() {
        CalendarLogger.logVerbose(TAG, "startAnimation called");
        post(new Runnable() {
            @Override
            public void run() {
                boolean isLocate = locateNewEvent();
                setAlphaBeforeAni(isLocate);
            }
        });
        removeCallbacks(mAniRunnable);
        // With a create id the start waits 400 ms, which also leaves the posted locate step time
        // to run before it.
        if (mCreateEventId != -1){
            postDelayed(mAniRunnable, 400);
        }else{
            post(mAniRunnable);
        }
    }

    @Override
    public void updateWidgetId(int appWidgetId) {
    }

    /**
     * Binds events to item holders by day and row, formats their time text and status label, and
     * derives day counts and the tallest day from the row lists.
     */
    public class EventAdapter extends EventAdapterBase {
        private ArrayList events;
        private ArrayList rowInfos;
        private int maxVerticalCount;
        private int[] dayEventSize;

        protected EventAdapter(Context context, EventView eventView) {
            super(context, eventView);
        }

        /**
         * All-day events cover every day. Days strictly between startDay and endDay are always
         * covered. On a boundary day a timed event counts only if it runs exactly from that day's
         * midnight to the next midnight in the current zone.
         */
        private boolean coversDay(EventInfo eventInfo, int julianDay) {
            if (eventInfo.allDay) {
                return true;
            }
            if (julianDay <= eventInfo.startDay || julianDay >= eventInfo.endDay) {
                return CalendarUtils.julianDayToMillis(julianDay, EventView.this.mCurrentTimeZone) == eventInfo.start &&
                        CalendarUtils.julianDayToMillis(julianDay + 1, EventView.this.mCurrentTimeZone) == eventInfo.end;
            } else {
                return true;
            }
        }

        /**
         * Builds the spoken description from calendar name, title, day of month and the
         * already-bound time text, or the all-day phrase. It must run after bindWhen because it
         * reads the time view's text.
         */
        private void bindDescription(EventItemHolder holder, EventInfo info, int day) {
            StringBuilder description = new StringBuilder();
            VivoTime vivoTime = new VivoTime();
            vivoTime.setJulianDay(EventView.this.mTodayJulianDay + day);
            description.append(info.calendarDisplayName).append("，").append(info.title).append(" ").append(vivoTime.getMonthDay()).append(EventView.this.mRes.getString(R.string.day)).append(" ");
            if (info.allDay || holder.timeView.getText().equals(EventView.this.mRes.getString(R.string.all_day_title))) {
                description.append(EventView.this.mRes.getString(R.string.all_day_des));
            } else {
                description.append(holder.timeView.getText());
            }
            holder.getView().setContentDescription(description.toString());
        }

        /**
         * Chooses the time text for an event shown in a given day column: all-day label, start
         * time on a multi-day event's first day, end time on its last day, or a time for single or
         * middle days.
         */
        private void bindWhen(TextView when, EventInfo info, int day) {
            int p;
            int startDate = info.startDay;
            int endDate = info.endDay;
            int listDate = EventView.this.mTodayJulianDay + day;
            // In 24-hour mode the time is shown in 24-hour form with abbreviations; otherwise only
            // time display is requested.
            if (DateFormat.is24HourFormat(this.context)) {
                p = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_ABBREV_ALL;
            } else {
                p = DateUtils.FORMAT_SHOW_TIME;
            }
            if (coversDay(info, listDate)) {
                when.setText(EventView.this.mRes.getString(R.string.all_day_title));
                return;
            }
            // First day of a span that continues past this day: "begins at" text with the start
            // time.
            if (listDate == startDate && listDate < endDate) {
                when.setText(this.context.getString(R.string.event_begin_when, CalendarUtils.formatDateRangeSafe(this.context,
                        info.start, info.start, p)));
            } else if (listDate <= startDate || listDate != endDate) {
                // A single-day event whose start is after this day's midnight keeps the model's
                // own when text. Other cases show this day's midnight formatted as a time.
                // Example: a 9:00–10:00 event on its own day shows info.when.
                if (listDate != startDate || info.start <= CalendarUtils.julianDayToMillis(listDate, EventView.this.mCurrentTimeZone)) {
                    when.setText(CalendarUtils.formatDateRangeSafe(this.context, CalendarUtils.julianDayToMillis(listDate, EventView.this.mCurrentTimeZone),
                            CalendarUtils.julianDayToMillis(listDate, EventView.this.mCurrentTimeZone), p));
                } else {
                    when.setText(info.when);
                }
            } else {
                when.setText(this.context.getString(R.string.event_end_when, CalendarUtils.formatDateRangeSafe(this.context, info.end, info.end, p)));
            }
        }

        /**
         * Binds the event at the given day and row, taking colors from launcher colors when set
         * and from the event or resources otherwise. The status label is shown or hidden at the
         * end, which decides whether the item takes four or five cells. Without data it returns
         * with the holder unchanged.
         */
        public void bindView(AnimHolder viewHolder, final int listPosition, int scrollViewPosition) {
            if (this.events == null || this.rowInfos == null) {
                return;
            }
            EventItemHolder holder = (EventItemHolder) viewHolder;
            final EventInfo info = (EventInfo) this.events.get(((RowInfo) ((LinkedList) this.rowInfos.get(listPosition)).get(scrollViewPosition)).mIndex);
            // Rows tagged as added start hidden and transparent; the animation start listener
            // makes them visible at alpha 0, and the update listener fades them in.
            if (((RowInfo) ((LinkedList) this.rowInfos.get(listPosition)).get(scrollViewPosition)).mAnimationType == ANIMATION_TYPE_ADD) {
                holder.getView().setAlpha(0.0f);
                holder.getView().setVisibility(GONE);
            }
            // Without a launcher foreground color, the color bar uses the event's color and the
            // title uses the day or night color.
            if (EventView.this.mForeColor == 0) {
                holder.colorView.setColor(info.color);
                holder.titleView.setTextColor(EventView.this.mIsNight ?
                        EventView.this.mRes.getColor(R.color.event_title_color_dark, null) :
                        EventView.this.mRes.getColor(R.color.event_title_color, null));
            } else {
                holder.titleView.setTextColor(EventView.this.mForeColor);
                holder.colorView.setColor(EventView.this.mForeColor);
            }
            if (EventView.this.mMainColor != 0) {
                holder.timeView.setTextColor(CalendarUtils.toHexColor(EventView.this.mMainColor, String.valueOf(99)));
            } else {
                holder.timeView.setTextColor(EventView.this.mIsNight ?
                        EventView.this.mRes.getColor(R.color.event_time_color_dark, null) :
                        EventView.this.mRes.getColor(R.color.event_time_color, null));
            }
            holder.titleView.setText(info.title == null ? EventView.this.mEventNoTitle : info.title);
            bindWhen(holder.timeView, info, listPosition);
            holder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarUtils.openEvent(context, info, "widget_agenda_event");
                    DataReporter.getInstance(context).reportEventClick("1", mIsNight);
                }
            });
            // The item background is the launcher background or the event color, with applyAlpha
            // given 0.1.
            if (EventView.this.mBackColor != 0) {
                holder.getView().setBackgroundColor(CalendarUtils.applyAlpha(0.1f, EventView.this.mBackColor));
            } else {
                holder.getView().setBackgroundColor(CalendarUtils.applyAlpha(0.1f, info.color));
            }
            bindDescription(holder, info, listPosition);
            // Status values 1, 2 and 100 show the label with their own text, background and text
            // color; any other value hides it. This visibility feeds every height sum in
            // EventView.
            switch (info.instanceStatus) {
                case 1:
                    holder.statusView.setVisibility(VISIBLE);
                    holder.statusView.setText(this.context.getString(R.string.event_status_delay));
                    holder.statusView.setBackground(this.context.getDrawable(R.drawable.cal_event_delay_bg));
                    holder.statusView.setTextColor(this.context.getColor(R.color.event_status_text_color));
                    return;
                case 2:
                    int id;
                    int textColor;
                    holder.statusView.setVisibility(VISIBLE);
                    holder.statusView.setText(this.context.getString(R.string.event_status_cancel));
                    // The dark cancel style is used only with no launcher foreground color and
                    // either night colors or system dark mode.
                    if (EventView.this.mForeColor != 0 || (!EventView.this.mIsNight && !EventView.this.isDarkMode())) {
                        id = R.drawable.cal_event_cancel_bg;
                        textColor = R.color.event_status_cancel_color;
                    } else {
                        id = R.drawable.cal_event_cancel_dark_bg;
                        textColor = R.color.event_status_cancel_color_dark;
                    }
                    holder.statusView.setBackground(this.context.getDrawable(id));
                    holder.statusView.setTextColor(this.context.getColor(textColor));
                    return;
                case 100:
                    holder.statusView.setVisibility(VISIBLE);
                    holder.statusView.setText(this.context.getString(R.string.event_status_done));
                    holder.statusView.setBackground(this.context.getDrawable(R.drawable.cal_event_finish_bg));
                    holder.statusView.setTextColor(this.context.getColor(R.color.event_status_finish_color));
                    return;
                default:
                    holder.statusView.setVisibility(GONE);
                    return;
            }
        }

        /**
         * Inflated against the root for its layout params but not attached; addItemHolder adds it
         * as a child.
         */
        public EventItemHolder createViewHolder(ViewGroup root) {
            return new EventItemHolder(LayoutInflater.from(this.context).inflate(EventView.this.mItemLayout, root, false));
        }

        public int[] getDayEventSize() {
            return this.dayEventSize;
        }

        /**
         * Sum of per-day counts, which is the number of holders addItemHolder keeps; 0 before any
         * counts are set.
         */
        public int getTotalCount() {
            if (this.dayEventSize != null) {
                int count = 0;
                for (int i : this.dayEventSize) {
                    count += i;
                }
                return count;
            }
            return 0;
        }

        /**
         * Always ten day columns, matching MAX_DAY, regardless of how many days the data holds.
         */
        public int getHorizontalCount() {
            return DEFAULT_HORIZONTAL_CELL_NUM;
        }

        public int getVerticalCount() {
            return this.maxVerticalCount;
        }

        /**
         * Requests a layout of the EventView, which is where item positions and animation lists
         * are rebuilt.
         */
        public void refresh() {
            this.eventView.requestLayout();
            DetectManager.getInstance().viewDrawDetect("TAG_DRAW_REQUEST_LAYOUT_EVENT_VIEW", EventView.this, true, null);
        }

        public void setDayEventSize(int[] dayEventSize) {
            this.dayEventSize = dayEventSize;
        }

        public void setEvents(ArrayList infos) {
            this.events = infos;
        }

        public void setRowInfos(ArrayList rows) {
            this.rowInfos = rows;
        }

        /**
         * Recomputes per-day counts from the row lists and records the largest. Counts include
         * DELETE rows that compareData reinserted. Without events or rows the previous values
         * stay.
         */
        public void computeDimensions() {
            if (this.events == null || this.rowInfos == null) {
                return;
            }
            this.maxVerticalCount = 0;
            this.dayEventSize = new int[this.rowInfos.size()];
            for (int i = 0; i < this.rowInfos.size(); i++) {
                this.dayEventSize[i] = ((LinkedList) this.rowInfos.get(i)).size();
                this.maxVerticalCount = Math.max(this.maxVerticalCount, this.dayEventSize[i]);
            }
        }
    }

    public static class EventItemHolder extends AnimHolder {
        CalendarColor colorView;
        TextView titleView;
        TextView timeView;
        TextView statusView;

        public EventItemHolder(View view) {
            super(view);
            this.colorView = view.findViewById(R.id.color);
            this.titleView = view.findViewById(R.id.title);
            this.timeView = view.findViewById(R.id.when);
            this.statusView = view.findViewById(R.id.event_status);
        }

        /**
         * Fades title, color bar and time text only; the item's background and status label stay
         * opaque.
         */
        public void setContentAlpha(float alpha) {
            this.titleView.setAlpha(alpha);
            this.colorView.setAlpha(alpha);
            this.timeView.setAlpha(alpha);
        }
    }

    public abstract static class EventAdapterBase {
        protected Context context;
        protected EventView eventView;

        protected EventAdapterBase(Context context, EventView eventView) {
            this.context = context;
            this.eventView = eventView;
        }
    }

    /**
     * Pool of holders reused across rebuilds; addItemHolder grows or trims it to the needed count.
     */
    static class ViewPool {
        ArrayList<AnimHolder> items = new ArrayList<>();

        ViewPool() {
        }

        void recycle(AnimHolder holder) {
            this.items.add(holder);
        }

        int getCount() {
            return this.items.size();
        }

        /**
         * Removes holders from the end until exactly fromIndex remain; a smaller pool is left as
         * it is, and a negative count throws.
         */
        void trimTo(int fromIndex) {
            if (fromIndex < 0) {
                throw new RuntimeException("fromIndex must larger than 0, fromIndex = " + fromIndex);
            } else if (getCount() > fromIndex) {
                while (getCount() != fromIndex) {
                    removeLast();
                }
            }
        }

        AnimHolder removeLast() {
            if (getCount() > 0) {
                return (AnimHolder) this.items.remove(getCount() - 1);
            }
            return null;
        }
    }

    /**
     * Freezes layout while the change animation runs and commits the held data once it finishes or
     * is cancelled.
     */
    private final class AnimationListener extends AnimatorListenerAdapter {
        private AnimationListener() {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            CalendarLogger.logVerbose(TAG, "onAnimationStart called");
            TraceUtils.traceBegin("mUpAnimator_Start");
            DetectManager.getInstance().frameDetectBegin("TAG_ANIMATOR_EVENT_VIEW", true);
            // From here until resetData, onLayout is skipped, so translations and visibilities set
            // by the last layout drive the animation.
            interceptRequestLayout(true);
            if (!(mTempAniView == null || mTempAniView.getVisibility() == VISIBLE)) {
                mTempAniView.setVisibility(VISIBLE);
            }
            // Added items become visible but transparent, so the first update frame can fade them
            // in.
            if (!mNewEventsAnimationViews.isEmpty()) {
                for (int i = 0; i < mNewEventsAnimationViews.size(); i++) {
                    mNewEventsAnimationViews.get(i).getView().setVisibility(VISIBLE);
                    mNewEventsAnimationViews.get(i).getView().setAlpha(0.0f);
                }
            }
            if (!mDeletedEventsAnimationViews.isEmpty()) {
                for (int i2 = 0; i2 < mDeletedEventsAnimationViews.size(); i2++) {
                    mDeletedEventsAnimationViews.get(i2).getView().setVisibility(VISIBLE);
                }
            }
            TraceUtils.traceEnd();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            CalendarLogger.logVerbose(TAG, "onAnimationEnd called");
            TraceUtils.traceBegin("mUpAnimator_End");
            // Cleared before resetData, which does nothing while the flag is set.
            mPendingAddAnimation = false;
            if (!(mTempAniView == null || mTempAniView.getVisibility() == GONE)) {
                mTempAniView.setVisibility(GONE);
                mTempAniView.setAlpha(1.0f);
                mTempAniView.setScaleX(1.0f);
                mTempAniView.setScaleY(1.0f);
            }
            if (!mNewEventsAnimationViews.isEmpty()) {
                for (int i = 0; i < mNewEventsAnimationViews.size(); i++) {
                    mNewEventsAnimationViews.get(i).getView().setVisibility(VISIBLE);
                }
            }
            if (!mDeletedEventsAnimationViews.isEmpty()) {
                for (int i2 = 0; i2 < mDeletedEventsAnimationViews.size(); i2++) {
                    mDeletedEventsAnimationViews.get(i2).getView().setVisibility(GONE);
                }
            }
            // Commits the held data and rebuilds views without animation roles. The rebuild resets
            // pooled view state and releases the layout freeze.
            resetData();
            mIsViewToDisappear = false;
            mCreateEventDay = -1;
            mCreateEventPos = -1;
            mToDoAnimationViews.clear();
            mNewEventsAnimationViews.clear();
            mDeletedEventsAnimationViews.clear();
            mToDoAnimationViewsUp.clear();
            DetectManager.getInstance().frameDetectEnd("TAG_ANIMATOR_EVENT_VIEW");
            TraceUtils.traceEnd();
        }

        /**
         * Animator.cancel also calls onAnimationEnd afterwards, so the full end cleanup still runs
         * after this.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            mPendingAddAnimation = false;
            resetData();
        }
    }

    /**
     * Maps the animator value (0 to 1, eased) onto every animation list on each frame and then
     * redraws, so grid lines follow views that are fading in or out.
     */
    private final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private AnimationUpdateListener() {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float percent = ((Float) animation.getAnimatedValue()).floatValue();
            if (!(mToDoAnimationViews == null || mToDoAnimationViews.size() <= 0)) {
                for (int i = 0; i < mToDoAnimationViews.size(); i++) {
                    AnimHolder holder = (AnimHolder) mToDoAnimationViews.get(i);
                    // Slides from translationStart to 0. Example: start −192 at value 0.5 gives
                    // −96.
                    holder.getView().setTranslationY(((float)holder.translationStart) * (1.0f - percent));
                    setEventAlpha(holder);
                }
            }
            if (mIsViewToDisappear && mTempAniView != null) {
                // The spare view shrinks to 80% and fades out.
                float scale = 1.0f - (0.2f * percent);
                mTempAniView.setScaleX(scale);
                mTempAniView.setScaleY(scale);
                mTempAniView.setAlpha(1.0f - percent);
            }
            if (!mNewEventsAnimationViews.isEmpty()) {
                for (int i2 = 0; i2 < mNewEventsAnimationViews.size(); i2++) {
                    View newEventAnimatedView = mNewEventsAnimationViews.get(i2).getView();
                    // Added items grow from 80% to full size while fading in.
                    float scale2 = 0.8f + (0.2f * percent);
                    newEventAnimatedView.setScaleX(scale2);
                    newEventAnimatedView.setScaleY(scale2);
                    newEventAnimatedView.setAlpha(percent);
                }
            }
            if (!(mToDoAnimationViewsUp == null || mToDoAnimationViewsUp.size() <= 0)) {
                for (int i2 = 0; i2 < mToDoAnimationViewsUp.size(); i2++) {
                    AnimHolder animHolder = mToDoAnimationViewsUp.get(i2);
                    // Moves from 0 toward translationEnd, updating content fade as the view moves.
                    animHolder.getView().setTranslationY(((float)animHolder.translationEnd) * percent);
                    setEventAlpha(animHolder);
                }
            }
            if (!mDeletedEventsAnimationViews.isEmpty()) {
                for (int i = 0; i < mDeletedEventsAnimationViews.size(); i++) {
                    View deletedEventAnimatedView = mDeletedEventsAnimationViews.get(i).getView();
                    // Deleted items shrink from full size to 80% while fading out; onAnimationEnd
                    // then hides them.
                    float scale3 = 0.8f + ((1.0f - percent) * 0.2f);
                    deletedEventAnimatedView.setScaleX(scale3);
                    deletedEventAnimatedView.setScaleY(scale3);
                    deletedEventAnimatedView.setAlpha(1.0f - percent);
                }
            }
            invalidate();
        }
    }
}
