/*
 * Puts a damped, springy overscroll on one content child (the first RecyclerView, NestedScrollView
 * or ViewPager2, else child 0) by translating it along this LinearLayout's orientation when it can
 * scroll no further. A drag past an edge arrives through onNestedScroll and onScroll, is taken
 * back first by onNestedPreScroll and onPreScroll, and is released in onStopNestedScroll by a
 * recover animation on mScroller. A fling is mirrored on mScroller by checkPreFling and
 * onPreFling, and computeScroll follows it frame by frame until the content meets an edge. There
 * startFlingOverScroll and springBack turn the leftover velocity into a spring whose positions
 * computeScroll writes back through translateContent. mMoveDistance holds the shared state, the
 * current translation, and mIsOverScrollTriggered marks that an animation owns it. onFinishInflate
 * (or onViewAdded) must run first, because the nested-scroll callbacks and config setters use
 * mContentLayout and mScroller.
 */
package com.vivo.springkit.nestedScroll;

import calendar.util.CalendarLogger;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import snap.VivoPagerSnapHelper;

import com.vivo.springkit.R;

import scroll.FlingScroller;
import scroll.ScrollConfig;
import snap.FlingSnapHelper;
import util.FeatureConfig;
import spring.SpringConverter;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParentHelper;
import interaction.InteractionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 使用了谷歌NestedScroll机制的弹性滑动的布局，支持上下或左右方向。
 */
public class NestedScrollLayout extends LinearLayout {

    protected static final String TAG = "NestedScrollLayout";

    /**
     * Current translation of the content in pixels along the layout's axis: positive when pulled
     * down or right (top or left edge), negative when pulled up or left (bottom or right edge).
     * translateContent, cancelRebound and recoverRebound write it.
     */
    protected float mMoveDistance;

    /**
     * Runs both the mirrored fling and the spring animations. initScroller creates it lazily, so
     * it stays null until onFinishInflate or onViewAdded has run.
     */
    protected FlingScroller mScroller;
    protected View mNestedScrollingTarget;

    /**
     * A single listener and an optional list; each event below is sent to both. The list stays
     * null until the first addNestedScrollListener and goes back to null in
     * clearNestedScrollListeners.
     */
    private NestedScrollListener mNestedListener;
    private List<NestedScrollListener> mNestedListeners;

    /**
     * Pager-mode spring defaults, pushed to mScroller in onFinishInflate when a ViewPager2 is the
     * content.
     */
    public static final float DEFAULT_VP_SPRING_TENSION = 250f;
    public static final float DEFAULT_VP_SPRING_FRICTION = 30f;

    /**
     * The child that initContentView picks; it is the only view this layout translates.
     */
    private View mContentLayout;

    /**
     * The maximum overscroll for each direction in use: the user value, the screen size, or 0 when
     * that edge is off. onScroll stops dragging at 0, and translateContent ignores values beyond
     * the larger of the two for the axis.
     */
    private int mMaxPullDownDistance;
    private int mMaxPullUpDistance;
    // 需要屏幕适配需要使用如下变量
    private int mMaxPullLeftDistance;
    /**
     * "Left" and "right" here name the direction the content moves. mMaxPullLeftDistance serves
     * the right edge (negative translation), and mMaxPullRightDistance serves the left edge.
     */
    private int mMaxPullRightDistance;
    /**
     * Held weakly, so this layout does not keep the snap helper reachable; hasFlingSnapHelper
     * checks both the reference and its target.
     */
    private WeakReference<FlingSnapHelper> flingSnapHelperRef;
    // 用户设置的最大下拉距离，大于0时优先于默认距离
    private int mUserMaxPullDownDistance;
    // 用户设置的最大上拉距离，大于0时优先于默认距离
    private int mUserMaxPullUpDistance;
    // 需要屏幕适配需要使用如下变量
    private int mUserMaxPullLeftDistance;
    /**
     * A value of 0 or below falls back to the screen height or width in updateMaxPullDistances.
     */
    private int mUserMaxPullRightDistance;

    /**
     * Records the axes of the nested scroll accepted from the content.
     */
    protected final NestedScrollingParentHelper mParentHelper;
    /**
     * Forwards nested scrolls and flings from this layout to its own ancestors. Its enabled flag
     * follows mChildHelperNestedScrollingEnabled.
     */
    private final NestedScrollingChildHelper mChildHelper;

    // 阻尼的大小比例
    private float mScrollFactor = -1f;

    // 是否正在回弹
    protected boolean mIsOverScrollTriggered = false;
    /**
     * Set in onScroll and cleared in onStopNestedScroll, and only while
     * mIsDynamicDisallowIntercept is on.
     */
    protected boolean mIsOverDragTriggered = false;
    // 是否启用顶部回弹
    protected boolean mIsTopOverScrollEnabled = true;
    // 是否启用底部回弹
    protected boolean mIsBottomOverScrollEnabled = true;
    // 是否启用左方回弹
    protected boolean mIsLeftOverScrollEnabled = true;
    // 是否启用右方回弹
    protected boolean mIsRightOverScrollEnabled = true;
    /**
     * The previous scroller position, used by computeScroll to get the per-frame delta. onPreFling
     * resets it to 0 because the mirrored fling starts there, and startRecoverAnimation seeds it
     * with the current translation.
     */
    private int mLastScrollY;
    private int mLastScrollX;
    /**
     * Raw screen coordinates of ACTION_DOWN. ACTION_MOVE measures its deltas from here, not from
     * the previous move.
     */
    private float mLastX = 0;
    private float mLastY = 0;
    /**
     * Becomes true on the third ACTION_MOVE of a gesture. After that, dispatchTouchEvent stops
     * reconsidering which way parents may intercept, so the direction is settled by the first
     * three moves.
     */
    private boolean mConsumeMoveEvent = false;
    private int mMoveIndex = 0;
    /**
     * When false, dispatchTouchEvent returns true at once, which swallows every event without
     * reaching the children.
     */
    private boolean mIsTouchEnable = true;

    /**
     * Springs the content back to rest from the translation it really has on screen. Unless
     * forced, it returns when mMoveDistance is 0. Otherwise it aborts a running rebound and starts
     * a new one only if forced or the view is more than 1px off rest. mMoveDistance is resynced
     * from the view so the animation starts from what is visible.
     */
    public void recoverRebound(boolean forceRecover) {
        CalendarLogger.i(TAG, "recoverRebound: mMoveDistance = " + mMoveDistance +
                ", forceRecover = " + forceRecover);
        
        if (!forceRecover && mMoveDistance == 0) {
            CalendarLogger.i(TAG, "recoverRebound: no need to recover, mMoveDistance is 0");
            return;
        }

        // Stops the running spring so the new recover animation does not compete with it for the
        // translation.
        if (mIsOverScrollTriggered) {
            abortScroll();
            CalendarLogger.i(TAG, "recoverRebound: abort current rebound animation");
        }

        float currentDistance = getCurrentTranslationDistance();
        // A tolerance of 1px treats sub-pixel leftovers as rest.
        boolean hasTranslation = Math.abs(currentDistance) > 1;

        if (forceRecover || hasTranslation) {
            CalendarLogger.i(TAG, "recoverRebound: start recover animation, currentDistance = "
                    + currentDistance);
            
            // Resyncs the field to the view so startRecoverAnimation starts from the real
            // position.
            mMoveDistance = currentDistance;
            mIsOverScrollTriggered = true;
            
            // 通知监听器弹性效果开始
            if (mNestedListener != null) {
                mNestedListener.onOverScrollStart();
            }
            if (mNestedListeners != null) {
                for (int i = 0; i < mNestedListeners.size(); i++) {
                    mNestedListeners.get(i).onOverScrollStart();
                }
            }
            
            // startRecoverAnimation seeds mLastScrollX/Y and starts the scroller.
            // postInvalidateOnAnimation makes computeScroll run on the next frame and write the
            // positions.
            startRecoverAnimation();
            postInvalidateOnAnimation();
        } else {
            CalendarLogger.i(TAG, "recoverRebound: no abnormal displacement detected");
        }
    }

    public void recoverRebound() {
        recoverRebound(false);
    }
    

    /**
     * Does nothing when the scroller is null or already finished. It leaves the translation where
     * it is.
     */
    private void abortScroll() {
        if (mScroller != null && !mScroller.isFinished()) {
            CalendarLogger.i(TAG, "abortAnimation");
            mScroller.abortAnimation();
        }
    }

    /**
     * In pager mode, springBack takes this helper's last fling velocity in place of the
     * scroller's.
     */
    private VivoPagerSnapHelper mVivoPagerSnapHelper;
    // 对应使用VivoPagerSnapHelper时，regular动画弹簧属性调整
    private float mVpSpringFriction = DEFAULT_VP_SPRING_FRICTION;
    private float mVpSpringTension = DEFAULT_VP_SPRING_TENSION;
    // viewpager模式下，强制调整displacement阈值
    private int mDisplacementThreshold = -1;
    private int mVelocityThreshold = -1;
    /**
     * When true, startFlingOverScroll first applies the overshoot of the frame that hit the edge
     * as a translation, and then starts the spring.
     */
    private boolean mIsDisplacement = true;
    /**
     * Read from FeatureConfig with the ScrollConfig default as fallback. In this class it is only
     * stored and exposed through its getter and setter.
     */
    private float mEdgeReboundVelocityFactor = FeatureConfig.getFloat("test_scroll_config_edge_rebound_factor", ScrollConfig.DEFAULT_EDGE_REBOUND_FACTOR);

    /**
     * Turns the velocity of a fling that just hit an edge into a spring along the layout's
     * orientation. The velocity comes from the scroller, or from the pager helper in pager mode;
     * it is scaled by mMultiplier, truncated and negated. A pager scroll is chosen first, then a
     * snap scroll when a snap helper is alive, else a plain spring back. Example: a velocity of
     * 3000 with mMultiplier 1.5 passes -4500.
     */
    private void springBack(int orientation, float distance) {
        CalendarLogger.i(TAG, "doSpringBack orientation=" + orientation + " , offset = " + distance);
        if (getOrientation() == LinearLayout.VERTICAL) {
            // Read right after the scroller reports the edge, so this is the fling's speed at the
            // moment of impact.
            int velocityY = (int) mScroller.getCurrVelocityY();
            if (mIsViewPager && mVivoPagerSnapHelper != null) {
                velocityY = (int) mVivoPagerSnapHelper.getLastFlingVelocity();
                CalendarLogger.i("VivoPagerSnapHelper", "doSpringBack velocity=" + velocityY);
            }

            // Stops the snap helper's own fling so it does not keep moving the content while the
            // layout springs.
            if (hasFlingSnapHelper()) {
                InteractionUtils.stopFlingSnap(flingSnapHelperRef.get());
                // 设置了FlingSnapHelper时先停止其fling
            }
            velocityY = (int) (velocityY * mMultiplier);
            CalendarLogger.i(TAG, "doSpringBack velocityY=" + velocityY);
            if (mIsViewPager) {
                mScroller.startVerticalViewPagerScroll(0, 0, -velocityY);
                // Thresholds are pushed only when they were set above 0, after the pager scroll
                // has been started.
                if (mDisplacementThreshold > 0) mScroller.setDisplacementThreshold(mDisplacementThreshold);
                if (mVelocityThreshold > 0) mScroller.setVelocityThreshold(mVelocityThreshold);
            } else if (hasFlingSnapHelper()) {
                mScroller.startVerticalSnapScroll(0, 0, -velocityY);
            } else {
                // distance is used only in this plain branch, negated like the velocity.
                // Orientation codes other than DOWN and UP start nothing here.
                if (orientation == ORIENTATION_DOWN) {
                    mScroller.startVerticalSpringBack((int) -distance, 0, -velocityY);
                } else if (orientation == ORIENTATION_UP) {
                    mScroller.startVerticalSpringBack((int) -distance, 0, -velocityY);
                }
            }
        } else if (getOrientation() == LinearLayout.HORIZONTAL) {
            int velocityX = (int) mScroller.getCurrVelocityX();
            if (mIsViewPager && mVivoPagerSnapHelper != null) {
                velocityX = (int) mVivoPagerSnapHelper.getLastFlingVelocity();
                CalendarLogger.i("VivoPagerSnapHelper", "doSpringBack velocity=" + velocityX);
            }
            if (hasFlingSnapHelper()) {
                InteractionUtils.stopFlingSnap(flingSnapHelperRef.get());
            }
            velocityX = (int) (velocityX * mMultiplier);
            CalendarLogger.i(TAG, "doSpringBack velocityX=" + velocityX);
            if (mIsViewPager) {
                mScroller.startHorizontalViewPagerScroll(0, 0, -velocityX);
                if (mDisplacementThreshold > 0) mScroller.setDisplacementThreshold(mDisplacementThreshold);
                if (mVelocityThreshold > 0) mScroller.setVelocityThreshold(mVelocityThreshold);
            } else if (hasFlingSnapHelper()) {
                mScroller.startHorizontalSnapScroll(0, 0, -velocityX);
            } else {
                if (orientation == ORIENTATION_RIGHT) {
                    mScroller.startHorizontalSpringBack((int) -distance, 0, -velocityX);
                } else if (orientation == ORIENTATION_LEFT) {
                    mScroller.startHorizontalSpringBack((int) -distance, 0, -velocityX);
                }
            }
        }
        // Schedules computeScroll to apply the first spring frame.
        postInvalidateOnAnimation();
    }

    /**
     * Motion事件是否发生在内容上，包含在内容边界上的事件
     *
     * @return if Motion事件发生在内容上
     */
    private boolean isPointInContent(int x, int y) {
        if (getChildCount() <= 0) return false;

        int offset = getScrollY();
        View v = getChildAt(0);
        if (y >= v.getTop() - offset && y < v.getBottom() - offset
                && x >= v.getLeft() && x < v.getRight()) {
            return true;
        }
        return false;
    }

    /**
     * Set by initContentView when a ViewPager2 is found, or by setIsViewPager. It selects the
     * pager branches in springBack, startRecoverAnimation and computeScroll, and redirects
     * dispatchScrollChange to the pager's first child.
     */
    private boolean mIsViewPager = false;
    /**
     * -1 until the first scan, which makes dispatchScrollChange a no-op before inflation.
     */
    private int mContentIndex = -1;
    // 是否启用layout的拖拽
    private boolean mEnableOverDrag = true;
    private float mDeltaX = 0;
    private float mDeltaY = 0;

    /**
     * Picks the content child: the first RecyclerView, NestedScrollView or ViewPager2, or child 0
     * if none matches. An index above 0 is kept once found; index 0 is rescanned on later calls,
     * since it may only be the fallback.
     */
    private void initContentView() {
        if (mContentIndex <= 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                CalendarLogger.i(TAG, i + " = " + v.getClass());
                if (v instanceof RecyclerView || v instanceof NestedScrollView) {
                    mContentIndex = i;
                    break;
                }
                try {
                    // The class is looked up by name, so the layout works without the ViewPager2
                    // library; ClassNotFoundException just means no pager.
                    Class<?> clz = Class.forName("androidx.viewpager2.widget.ViewPager2");
                    if (clz.isInstance(v)) {
                        mIsViewPager = true;
                        mContentIndex = i;
                        break;
                    }
                } catch (ClassNotFoundException ignore) {
                }
                mContentIndex = 0;
            }
        }
        CalendarLogger.i(TAG, "Is ViewPager?= " + mIsViewPager);
        mContentLayout = getChildAt(mContentIndex);
        // With no children the loop does not run and the index stays -1, so getChildAt returns
        // null and this exception is thrown.
        if (mContentLayout == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
        if (mContentLayout instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) mContentLayout;
            // Records the list's latest per-frame scroll delta on the layout's axis. computeScroll
            // subtracts it from the fling delta at the edge, so the overshoot excludes what the
            // list itself just scrolled.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (getOrientation() == VERTICAL) {
                        mFlingLastOffsetY = dy;
                    } else {
                        mFlingLastOffsetX = dx;
                    }
                    CalendarLogger.d(TAG, "ContentLayout onScrolled: "
                            + mFlingLastOffsetX + ", " + mFlingLastOffsetY);
                }
            });
        }
    }

    /**
     * Extra views, outside the direct parent, that receive the same
     * requestDisallowInterceptTouchEvent calls as the parent. The list is created in the
     * constructor, so add, remove and clear work right after construction.
     */
    private List<ViewParent> mDisallowInterceptViews;

    public void addDisallowInterceptView(ViewParent view) {
        // Duplicates are kept, and each copy receives the call.
        mDisallowInterceptViews.add(view);
    }

    /**
     * 添加多个滚动监听器
     */
    public void addNestedScrollListener(NestedScrollListener listener) {
        // Reinstalls the content's scroll-change callback so the new listener receives content
        // scrolls. Before inflation this does nothing, and onFinishInflate installs it later.
        if (mNestedListeners == null) {
            mNestedListeners = new ArrayList<>();
        }
        mNestedListeners.add(listener);
        dispatchScrollChange();
    }

    /**
     * Installs the content's scroll-change listener when mNestedListener or mNestedListeners is
     * set, and the callback forwards to both. A View holds a single OnScrollChangeListener, so
     * this replaces any listener set elsewhere. In pager mode it goes on the pager's first child.
     */
    private void dispatchScrollChange() {
        // Before the first initContentView, mContentIndex is -1 and nothing is installed;
        // onFinishInflate calls this method again.
        if (mContentIndex >= 0 && (mNestedListener != null || mNestedListeners != null)) {
            View v = getChildAt(mContentIndex);
            if (v != null) {
                if (mIsViewPager) {
                    v = ((ViewGroup) v).getChildAt(0);
                }
                v.setOnScrollChangeListener(new OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // The listener fields are read when the callback fires, so listeners added
                        // or removed later are seen without reinstalling.
                        if (mNestedListener != null) {
                            mNestedListener.onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
                        }
                        if (mNestedListeners != null) {
                            for (int i = 0; i < mNestedListeners.size(); i++) {
                                mNestedListeners.get(i).onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 检查当前状态，并判断是否执行回弹动画
     */
    public void autoRecoverIfNeeded() {
        // Uses the forced path of recoverRebound, so an animation starts even when mMoveDistance
        // is already 0 but the view is still off rest.
        if (hasAbnormalReboundState()) {
            CalendarLogger.i(TAG, "autoRecoverIfNeeded: detected abnormal state, start recovery");
            recoverRebound(true);
        }
    }

    /**
     * Stops any animation and puts the content back at rest at once, with no spring. Listeners are
     * told of the zero distance and of the end only when isWithScrollDistance is true.
     * mIsOverScrollTriggered is left as it is; the next computeScroll sees the finished scroller,
     * sends onOverScrollEnd if it was set, and clears it.
     */
    public void cancelRebound(boolean isWithScrollDistance) {
        abortScroll();
        if (mContentLayout != null) {
            mMoveDistance = 0;
            if (this.getOrientation() == LinearLayout.VERTICAL) {
                mContentLayout.setTranslationY(mMoveDistance);
            } else if (this.getOrientation() == LinearLayout.HORIZONTAL) {
                mContentLayout.setTranslationX(mMoveDistance);
            }
            if (isWithScrollDistance && mNestedListener != null) {
                mNestedListener.onScrollDistanceChanged(mMoveDistance);
                mNestedListener.onOverScrollEnd();
            }
            if (isWithScrollDistance && mNestedListeners != null) {
                for (int i = 0; i < mNestedListeners.size(); i++) {
                    mNestedListeners.get(i).onScrollDistanceChanged(mMoveDistance);
                    mNestedListeners.get(i).onOverScrollEnd();
                }
            }
        }
        invalidate();
    }

    public void clearDisallowInterceptViews() {
        // Views added after this need to be added again to receive disallow requests.
        mDisallowInterceptViews.clear();
    }

    public void clearNestedScrollListeners() {
        if (mNestedListeners != null) {
            mNestedListeners.clear();
            // Setting the list to null makes addNestedScrollListener create a fresh one and lets
            // dispatchScrollChange skip it.
            mNestedListeners = null;
        }
    }

    @Override
    public void computeScroll() {
        // Any of the three conditions ends the frame loop and goes to the end-of-overscroll
        // branch.
        boolean isFinished = mScroller == null || mScroller.isFinished() || !mScroller.isSpringRunning();
        if (isFinished) {
            CalendarLogger.i(TAG, "isFinish=" +isFinished);
        }
        if (!isFinished) {
            if (getOrientation() == VERTICAL) {
                final int y = mScroller.getCurrY();
                // A negative delta means the fling is moving toward the top of the content.
                final int distance = y - mLastScrollY;
                mLastScrollY = y;
                if (hasFlingSnapHelper()) {
                    InteractionUtils.stopFlingSnap(flingSnapHelperRef.get());
                }
                // Top edge: no overscroll yet, moving toward the top, not already pulled up, and
                // the content is at its top.
                if (!mIsOverScrollTriggered && distance < 0
                        && mMoveDistance >= 0
                        && !ScrollUtils.canScrollUp(mContentLayout)) {
                    CalendarLogger.i(TAG, "ORIENTATION_DOWN overScroll");
                    // Example: a fling delta of -40 while the list last scrolled -25 gives -15,
                    // and startFlingOverScroll translates the content down by 15.
                    int offset = distance - mFlingLastOffsetY;
                    startFlingOverScroll(ORIENTATION_DOWN, offset);
                } else if (!mIsOverScrollTriggered && distance > 0
                        && mMoveDistance <= 0
                        && !ScrollUtils.canScrollDown(mContentLayout)) {
                    CalendarLogger.i(TAG, "ORIENTATION_UP overScroll");
                    int offset = distance - mFlingLastOffsetY;
                    startFlingOverScroll(ORIENTATION_UP, offset);
                } else {
                    // During a spring, y is the absolute spring position and is used directly as
                    // the translation, not as a delta.
                    if (mIsOverScrollTriggered) {
                        onSpringScroll(y);
                    }
                }
            } else {
                final int x = mScroller.getCurrX();
                final int distance = x - mLastScrollX;
                mLastScrollX = x;
                if (hasFlingSnapHelper()) {
                    InteractionUtils.stopFlingSnap(flingSnapHelperRef.get());
                }
                if (!mIsOverScrollTriggered && distance < 0
                        && mMoveDistance >= 0
                        && !ScrollUtils.canScrollLeft(mContentLayout)) {
                    CalendarLogger.i(TAG, "ORIENTATION_RIGHT overScroll");
                    // Horizontal mirror of the vertical checks, using mFlingLastOffsetX.
                    startFlingOverScroll(ORIENTATION_RIGHT, distance - mFlingLastOffsetX);
                } else if (!mIsOverScrollTriggered && distance > 0
                        && mMoveDistance <= 0
                        && !ScrollUtils.canScrollRight(mContentLayout)) {
                    CalendarLogger.i(TAG, "ORIENTATION_LEFT overScroll");
                    startFlingOverScroll(ORIENTATION_LEFT, distance - mFlingLastOffsetX);
                } else {
                    if (mIsOverScrollTriggered) {
                        onSpringScroll(x);
                    }
                }
            }
            // In pager mode, after the page scroll has ended, a pager that can still scroll both
            // ways is between pages. The animation is aborted and no further frame is posted.
            if (mIsViewPager && mIsPageScrollEnd) {
                if (getOrientation() == LinearLayout.HORIZONTAL) {
                    if (ScrollUtils.canScrollLeft(mContentLayout)
                            && ScrollUtils.canScrollRight(mContentLayout)) {
                        CalendarLogger.i(TAG, "HORIZONTAL - invalidate false");
                        abortScroll();
                        return;
                    }
                } else {
                    if (ScrollUtils.canScrollUp(mContentLayout)
                            && ScrollUtils.canScrollDown(mContentLayout)) {
                        CalendarLogger.i(TAG, "VERTICAL - invalidate false");
                        abortScroll();
                        return;
                    }
                }
            }
            // Keeps frames coming while the scroller runs.
            postInvalidateOnAnimation();
        } else {
            // The end notification fires only when an overscroll was running, not when a plain
            // mirrored fling ends.
            if (mIsOverScrollTriggered && mNestedListener != null) {
                mNestedListener.onOverScrollEnd();
            }
            if (mIsOverScrollTriggered && mNestedListeners != null) {
                for (int i = 0; i < mNestedListeners.size(); i++) {
                    mNestedListeners.get(i).onOverScrollEnd();
                }
            }
            // Clearing the flag lets the next fling detect an edge again.
            mIsOverScrollTriggered = false;
            CalendarLogger.i(TAG, "OnFlingOverScrollEnd");
        }
    }

    public boolean getAllowedListenOutOfChild() {
        return allowedListenOutOfChild;
    }

    /**
     * 获取容器View距底部的内边距，没有padding时，为contentLayout的bottom距本布局的距离
     */
    public int getChildBottomPadding() {
        return mChildBottomPadding;
    }

    public int getChildLeftPadding() {
        return mChildLeftPadding;
    }

    /**
     * 获取容器View距右侧的内边距，没有padding时，为contentLayout的right距本布局的距离
     */
    public int getChildRightPadding() {
        return mChildRightPadding;
    }

    public int getChildTopPadding() {
        return mChildTopPadding;
    }

    /**
     * 获取edge rebound速度因子
     */
    public float getEdgeReboundVelocityFactor() {
        return mEdgeReboundVelocityFactor;
    }

    public FlingScroller getOverScroller() {
        return mScroller;
    }

    public float getScrollFactor() {
        return mScrollFactor;
    }

    public float getSpringFriction() {
        return mVpSpringFriction;
    }

    public float getSpringTension() {
        return mVpSpringTension;
    }

    public int getUserMaxPullDownDistance() {
        return mUserMaxPullDownDistance;
    }

    public int getUserMaxPullLeftDistance() {
        return mUserMaxPullLeftDistance;
    }

    public int getUserMaxPullRightDistance() {
        return mUserMaxPullRightDistance;
    }

    public int getUserMaxPullUpDistance() {
        return mUserMaxPullUpDistance;
    }

    public float getVelocityMultiplier() {
        return mMultiplier;
    }

    public boolean hasAbnormalReboundState() {
        // Without content there is no translation to judge.
        if (mContentLayout == null) {
            return false;
        }
        float currentDistance = getCurrentTranslationDistance();
        boolean hasTranslation = Math.abs(currentDistance) > 1;
        boolean isAnimating = mIsOverScrollTriggered &&
                mScroller != null && !mScroller.isFinished();
        // Abnormal means more than 1px off rest with no rebound running, or the field and the view
        // disagreeing by more than 1px. Examples: translationY 12 with the scroller finished, or
        // translation 0 with mMoveDistance 5.
        boolean hasAbnormalDisplacement = (hasTranslation && !isAnimating) ||
                Math.abs(mMoveDistance - currentDistance) > 1;
        
        CalendarLogger.i(TAG, "hasAbnormalReboundState: hasDisplacement = " + hasTranslation +
                ", isRebounding = " + isAnimating + ", mMoveDistance = " + mMoveDistance +
                ", currentDistance = " + currentDistance +
                ", abnormal = " + hasAbnormalDisplacement);
        return hasAbnormalDisplacement;
    }

    public boolean isEnableOverDrag() {
        return mEnableOverDrag;
    }

    public boolean isNestedChildEnabled() {
        return mChildHelperNestedScrollingEnabled;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Aborts any running animation; the translation stays where it is.
        abortScroll();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        CalendarLogger.i(TAG, "onFinishInflate");
        // Order matters: the content scan sets mIsViewPager, the scroller must exist before the
        // pager spring is applied, and the listener install needs mContentIndex.
        initContentView();
        initScroller();
        if (mIsViewPager) {
            mScroller.setSpringConfig(mVpSpringTension, mVpSpringFriction);
        }
        updateMaxPullDistances();
        dispatchScrollChange();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int top = getTop();
        int left = getLeft();
        int right = getRight();
        int bottom = getBottom();
        CalendarLogger.i(TAG, "onLayout parent " + "(" + left + ", " + top + ", " + right + ", " + bottom + ")");
        // Stores the distance from each edge of this layout to the content's padded inner edge.
        // The right and bottom values use this layout's own right and bottom. Example with left 0:
        // right 1080, content right 1040, padding 16 gives 56. mContentLayout is non-null here
        // because initContentView throws otherwise.
        mChildLeftPadding = mContentLayout.getLeft() + mContentLayout.getPaddingLeft();
        mChildTopPadding = mContentLayout.getTop() + mContentLayout.getPaddingTop();
        mChildRightPadding = right - mContentLayout.getRight() + mContentLayout.getPaddingRight();
        mChildBottomPadding = bottom - mContentLayout.getBottom() + mContentLayout.getPaddingBottom();
        CalendarLogger.i(TAG, "mChildPadding: " + "(" + mChildLeftPadding + ", " + mChildTopPadding + ", " + mChildRightPadding + ", " + mChildBottomPadding + ")");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureCount = getChildCount();
        for (int i = 0; i < measureCount; i++) {
            // After LinearLayout's pass, each child is measured again against the full specs with
            // no space used by siblings, so its measured size ignores the others. This relies on
            // the children's LayoutParams being margin params.
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0,
                    heightMeasureSpec, 0);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // The post-fling is passed only to this layout's ancestors; the layout does not consume it
        // itself.
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * @param velocityX X轴滑动的速度
     * @param velocityY Y轴滑动的速度
     * @return 是否消费了fling
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // checkPreFling runs first, and mChildHelper.dispatchNestedPreFling is only called if it did not consume the
        // fling.
        return checkPreFling(velocityX, velocityY)
                || mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        CalendarLogger.i(TAG, "onNestedPreScroll, dx = " + dx + ", dy = " + dy +
                ", mMoveDistance = " + mMoveDistance);
        // The pre-scroll first takes back any existing translation before the content scrolls.
        onPreScroll(dx, dy, consumed);
    }

    protected final int[] mNestedScrollingV2ConsumedCompat = new int[2];

    // View的坐标区间在屏幕内移动的距离
    protected int[] mParentOffsetInWindow = new int[2];
    /**
     * Scratch output for mChildHelper.dispatchNestedPreScroll, reused on every call and read right
     * after the call that filled it.
     */
    protected int[] mParentConsumed = new int[2];

    /**
     * If the mChildHelper.dispatchNestedScroll call returns false, the parent is asked not to intercept. With
     * over-drag enabled, the unconsumed delta plus mParentOffsetInWindow on the layout's axis
     * feeds the damped translation in onScroll.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        boolean scrolled = mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, mParentOffsetInWindow);
        CalendarLogger.i(TAG, "scrolled: " + scrolled
                + ", mParentOffsetInWindow: " + mParentOffsetInWindow[0] + ", " + mParentOffsetInWindow[1]);
        if (!scrolled) {
            ViewParent viewParent = getParent();
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(true);
            }
        }
        if (mEnableOverDrag) {
            CalendarLogger.i(TAG, "target.getY=" + target.getY() + " , target.getX=" + target.getX()
                    + " , mConsumeMoveEvent=" + mConsumeMoveEvent);
            if (getOrientation() == VERTICAL) {
                CalendarLogger.i(TAG, "onNestedScroll, dyConsumed = " + dyConsumed +
                        ", dyUnconsumed = " + dyUnconsumed);
                // Example: at rest, a dyUnconsumed of 12 with no window offset gives onScroll(12),
                // which translates the content by -12 under the default factor.
                onScroll(dyUnconsumed + mParentOffsetInWindow[1]);
            } else {
                CalendarLogger.i(TAG, "onNestedScroll, dxConsumed = " + dxConsumed +
                        ", dxUnconsumed = " + dxUnconsumed);
                onScroll(dxUnconsumed + mParentOffsetInWindow[0]);
            }
        }
    }

    /**
     * Computed in onLayout and returned by the getChild*Padding getters.
     */
    private int mChildLeftPadding = 0;
    private int mChildRightPadding = 0;
    private int mChildTopPadding = 0;
    private int mChildBottomPadding = 0;
    /**
     * The RecyclerView's last per-frame scroll delta. It is cleared on ACTION_DOWN so a previous
     * gesture does not skew the next edge offset.
     */
    private int mFlingLastOffsetX = 0;
    private int mFlingLastOffsetY = 0;

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        CalendarLogger.i(TAG, "onNestedScrollAccepted");
        // onScrollAccepted is sent only when a rebound is running, so a new gesture that catches a
        // springing content can be noticed.
        if (mIsOverScrollTriggered && mNestedListener != null) {
            mNestedListener.onScrollAccepted();
        }
        if (mIsOverScrollTriggered && mNestedListeners != null) {
            for (int i = 0; i < mNestedListeners.size(); i++) {
                mNestedListeners.get(i).onScrollAccepted();
            }
        }
        mParentHelper.onNestedScrollAccepted(child, target, axes);
        // Only the axis of this layout is passed to mChildHelper.startNestedScroll.
        if (getOrientation() == VERTICAL) {
            // Only this layout's axis is offered to ancestors, so they never get nested scrolls on
            // the cross axis from this layout.
            mChildHelper.startNestedScroll(axes & SCROLL_AXIS_VERTICAL);
        } else {
            mChildHelper.startNestedScroll(axes & SCROLL_AXIS_HORIZONTAL);
        }
    }

    /**
     * Starts an unbounded fling from 0 on the layout's axis with the content's velocity, so
     * computeScroll can follow where the content would be. The fling itself moves nothing; the
     * translation changes only once an edge is detected. mLastScrollX/Y is reset so the first
     * delta is measured from 0.
     */
    protected void onPreFling(float velocityX, float velocityY) {
        if (getOrientation() == VERTICAL) {
            mLastScrollY = 0;
            mScroller.startFling(0, 0, 0, (int) velocityY,
                    0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            mLastScrollX = 0;
            mScroller.startFling(0, 0, (int) velocityX, 0,
                    Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
        invalidate();
    }

    /**
     * 把滑动距离作用到自身的mMoveDistance。
     */
    protected void onPreScroll(int dx, int dy, int[] consumed) {
        if (getOrientation() == LinearLayout.VERTICAL) {
            // Scrolling back toward rest while the content is pulled down (positive dy, positive
            // translation).
            if (dy > 0 && mMoveDistance > 0f) {
                // Worked example: with mMoveDistance 30 and dy 50, 30 of dy is consumed and the
                // content returns to 0. The remaining 20 is passed to mChildHelper.dispatchNestedPreScroll, and whatever
                // it reports in mParentConsumed is added.
                if (dy > mMoveDistance) {
                    // The compound assignment truncates the float translation to int before it is
                    // added to consumed.
                    consumed[1] += mMoveDistance;
                    translateContent(0);
                    if (mChildHelper.dispatchNestedPreScroll(dx, (int) (dy - mMoveDistance),
                                mParentConsumed, mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                } else {
                    // Example: with mMoveDistance 30 and dy 10, all 10 is consumed and the
                    // translation becomes 20. Only dx goes on to ancestors.
                    consumed[1] += dy;
                    translateContent(mMoveDistance - dy);
                    if (mChildHelper.dispatchNestedPreScroll(dx, 0, mParentConsumed, mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                    }
                }
            } else if (dy < 0 && mMoveDistance < 0f) {
                if (dy < mMoveDistance) {
                    consumed[1] += mMoveDistance;
                    translateContent(0);
                    if (mChildHelper.dispatchNestedPreScroll(dx, (int) (dy - mMoveDistance), mParentConsumed, mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                } else {
                    consumed[1] += dy;
                    translateContent(mMoveDistance - dy);
                    if (mChildHelper.dispatchNestedPreScroll(dx, 0, mParentConsumed, mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                    }
                }
            } else if (mChildHelperNestedScrollingEnabled
                    && mIsTouchMove
                    && dy> 0 && mChildHelper.dispatchNestedPreScroll(dx, dy, mParentConsumed, mParentOffsetInWindow)) {
                consumed[0] += mParentConsumed[0];
                consumed[1] += mParentConsumed[1];
            }
        } else {
            // Horizontal mirror of the vertical branches, using dx and consumed[0].
            if (dx > 0 && mMoveDistance > 0f) {
                if (dx > mMoveDistance) {
                    consumed[0] += mMoveDistance;
                    translateContent(0);
                    if (mChildHelper.dispatchNestedPreScroll((int) (dx - mMoveDistance), dy, mParentConsumed, mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                } else {
                    consumed[0] += dx;
                    translateContent(mMoveDistance - dx);
                    if (mChildHelper.dispatchNestedPreScroll(0, dy, mParentConsumed, mParentOffsetInWindow)) {
                        consumed[1] += mParentConsumed[1];
                    }
                }
            } else if (dx < 0 && mMoveDistance < 0f) {
                if (dx < mMoveDistance) {
                    consumed[0] += mMoveDistance;
                    translateContent(0);
                    if (mChildHelper.dispatchNestedPreScroll((int) (dx - mMoveDistance), dy, mParentConsumed, mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                } else {
                    consumed[0] += dx;
                    translateContent(mMoveDistance - dx);
                    if (mChildHelper.dispatchNestedPreScroll(0, dy, mParentConsumed, mParentOffsetInWindow)) {
                        consumed[1] += mParentConsumed[1];
                    }
                }
            } else if (mChildHelperNestedScrollingEnabled
                    && mIsTouchMove
                    && dx> 0 && mChildHelper.dispatchNestedPreScroll(dx, dy, mParentConsumed, mParentOffsetInWindow)) {
                consumed[0] += mParentConsumed[0];
                consumed[1] += mParentConsumed[1];
            }
        }
    }

    /**
     * Adds damping to unconsumed scroll. The divisor a + b starts at mCoeffFix (1 by default) at
     * rest and grows as the translation approaches the direction's maximum. The result is
     * truncated to int and multiplied by mScrollFactor. A zero offset or a zero maximum leaves the
     * translation unchanged.
     */
    protected void onScroll(float offset) {
        if (offset == 0) {
            return;
        }
        if (mIsDynamicDisallowIntercept) {
            // Claims the gesture from the parent and the listed views while over-dragging;
            // onStopNestedScroll releases it. getParent() must be non-null here.
            mIsOverDragTriggered = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            requestDisallowInterceptForParents(true);
        }
        float maxDistance = 0;
        if (getOrientation() == VERTICAL) {
            // Positive offset (scrolling past the bottom or right end) is limited by the pull-up
            // or pull-left maximum; negative offset by the pull-down or pull-right maximum.
            maxDistance = offset > 0 ?
                    mMaxPullUpDistance : mMaxPullDownDistance;
        } else {
            maxDistance = offset > 0 ?
                    mMaxPullLeftDistance : mMaxPullRightDistance;
        }

        // 上拉为0，或者下拉为0，都无法继续拖动
        if (maxDistance == 0) {
            return;
        }

        // 当前位移占最大距离的比例
        float scale = (Math.abs(mMoveDistance)) / maxDistance;
        // Example: mMoveDistance -200 with a maximum of 2000 gives scale 0.1, a = 1.1^1.2 ≈ 1.121
        // and b = 2.5 × 0.1 = 0.25. An offset of 20 then becomes (int)(20 / 1.371) = 14, and the
        // translation becomes -214.
        float a = mCoeffFix * (float) Math.pow(1 + scale, mCoeffFixFactorPow);
        float b = mCoeffZoom * (float) Math.pow(scale, mCoeffPow);
        // 移动距离
        int distance = (int) (offset / (a + b));
        // A result beyond the axis maximum is ignored by translateContent and not clamped, so the
        // content stays where it was.
        translateContent(mMoveDistance + distance * mScrollFactor);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        CalendarLogger.i(TAG, "onStartNestedScroll and " +
                "reset Displacement+Velocity " +
                "threshold");
        // Resets thresholds that a pager scroll may have set, so they do not carry into this
        // gesture. mScroller must already exist.
        mScroller.resetDisplacementThreshold();
        mScroller.resetVelocityThreshold();
        // Accepts only nested scrolls that include this layout's axis.
        if (getOrientation() == VERTICAL) {
            return (axes & SCROLL_AXIS_VERTICAL) != 0;
        } else {
            return (axes & SCROLL_AXIS_HORIZONTAL) != 0;
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
        CalendarLogger.i(TAG, "onStopNestedScroll, mMoveDistance = " + mMoveDistance);
        mParentHelper.onStopNestedScroll(child);
        // Releases the interception claim taken in onScroll.
        if (mIsDynamicDisallowIntercept) {
            mIsOverDragTriggered = false;
            getParent().requestDisallowInterceptTouchEvent(false);
            requestDisallowInterceptForParents(false);
        }

        // A translated content is released with a recover animation from the current translation.
        // The flag makes computeScroll write the spring's positions. Also reached from
        // dispatchTouchEvent when a drag started outside the content ends.
        if (mMoveDistance != 0) {
            mIsOverScrollTriggered = true;
            if (getOrientation() == VERTICAL) {
                mScroller.startVerticalRecover((int) mMoveDistance, 0, 0);
            } else {
                mScroller.startHorizontalRecover((int) mMoveDistance, 0, 0);
            }
            postInvalidateOnAnimation();
        }
        // Ends the nested scroll this layout started with its own ancestors in
        // onNestedScrollAccepted.
        mChildHelper.stopNestedScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When listening outside the child is allowed, a DOWN outside the content marks a drag and
        // returns true, so this layout receives the rest of the gesture. dispatchTouchEvent then
        // translates the content 1:1 by the raw delta from DOWN, and on UP springs it back.
        if (allowedListenOutOfChild && ev.getAction() == MotionEvent.ACTION_DOWN
                && !isPointInContent((int) ev.getX(), (int) ev.getY())) {
            isDrag = true;
        }
        return super.onTouchEvent(ev) || isDrag;
    }

    /**
     * Multiplies the start velocity in springBack.
     */
    private float mMultiplier = 1f;
    private float mCoeffZoom = 2.5f;
    private float mCoeffPow = 1f;
    private float mCoeffFix = 1f;
    /**
     * Damping coefficients used by onScroll. With these defaults the divisor is 1 at rest, so the
     * first pixels follow the finger.
     */
    private float mCoeffFixFactorPow = 1.2f;
    /* 整体形状梯度：sum = a + b
         * a = mCoeffFix * (1+x)^t 固定项
         * b = mCoeffZoom * scale^p 可变项
         * x = (mMoveDistance / maxOffset) 缩放的比例
         * deltaY = int (offsetY / sum)
         */
    public void setDampCoeff(float zoom, float power, float fix) {
        mCoeffZoom = zoom;
        mCoeffPow = power;
        mCoeffFix = fix;
    }

    public void setDampCoeffZoom(float coeffZoom) {
        // The weight of the growing term b, which adds resistance in proportion to how far the
        // content is already pulled.
        mCoeffZoom = coeffZoom;
    }

    /**
     * 缩放指数，默认1
     * */
    public void setDampCoeffPow(float coeffPow) {
        mCoeffPow = coeffPow;
    }

    /**
     * 初始阻尼，默认1
     * */
    public void setDampCoeffFix(float coeffFix) {
        mCoeffFix = coeffFix;
    }
    /**
     * 固定因子指数, 用于增加每次滑动过程中的阻尼
     * 默认值为1.2
     */
    public void setDampCoeffFactorPow(float factorPow) {
        mCoeffFixFactorPow = factorPow;
    }

    public void setEdgeReboundVelocityFactor(float factor) {
        mEdgeReboundVelocityFactor = factor;
    }

    // 回弹时的速度倍数
    public void setVelocityMultiplier(float multiplier) {this.mMultiplier = multiplier;}
    /**
     * See onTouchEvent: it lets a gesture starting outside the content drag it.
     */
    private boolean allowedListenOutOfChild = false;

    // 是否要在X轴或Y轴上拦截，NestedScrollLayout不拦截，交给子view自身处理
    public void setDisallowIntercept(boolean disallow) {
        CalendarLogger.i(TAG, "setDisallowIntercept, disallow = " + disallow);
        // setDisallowIntercept and setDisallowInterceptEnable write the same field. When it is on,
        // the first moves of a gesture decide whether the parent may intercept, and UP or CANCEL
        // gives interception back.
        mIsDisallowIntercept = disallow;
    }

    public void setDisallowInterceptEnable(boolean enable) {
        CalendarLogger.i(TAG, "setDisalowInterceptEnable, enable = " + enable);
        mIsDisallowIntercept = enable;
    }

    public void setDisplacementThreshold(int displacementThreshold) {
        // Takes effect only above 0, and is applied when the next pager scroll starts.
        mDisplacementThreshold = displacementThreshold;
    }

    public void setDynamicDisallowInterceptEnable(boolean enable) {
        CalendarLogger.i(TAG, "setDynamicDisallowInterceptEnable, enable = " + enable);
        // On by default. It controls whether over-dragging in onScroll claims the gesture from
        // parents.
        mIsDynamicDisallowIntercept = enable;
    }

    // 是否能拖拽layout
    public void setEnableOverDrag(boolean enable) {
        mEnableOverDrag = enable;
    }
    public void setFlingSnapConfig(double tension, double friction) {
        // This and the other forwarders to mScroller need the scroller, which exists only after
        // onFinishInflate or onViewAdded.
        mScroller.setFlingSnapConfig(tension, friction);
    }

    public void setFlingSnapHelper(FlingSnapHelper vivoFlingSnapHelper) {
        // A new weak reference replaces the previous helper; the helper stays usable while
        // something else keeps it reachable.
        this.flingSnapHelperRef = new WeakReference<>(vivoFlingSnapHelper);
    }
    public void setIsDisplacement(boolean enable) {
        mIsDisplacement = enable;
    }
    public void setIsViewPager(boolean viewPager) {
        // A later rescan in initContentView can still set this to true when it finds a ViewPager2.
        mIsViewPager = viewPager;
    }
    public void setPageScrollStateChangeEnd(boolean enable) {
        // Read only in computeScroll's pager branch, where it allows stopping the animation
        // between pages.
        mIsPageScrollEnd = enable;
    }
    private boolean mIsPageScrollEnd = false;

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        CalendarLogger.i(TAG, "onViewAdded");
        // Children added after inflation rerun setup. initScroller returns early once a scroller
        // exists, and a content index above 0 that was already found is not rescanned.
        onFinishInflate();
    }

    /**
     * 是否要在X轴或Y轴上拦截，NestedScrollLayout不拦截，交给子view自身处理
     */
    private boolean mIsDisallowIntercept = false;
    /**
     * 拖拽越界时是否动态请求父布局不拦截事件
     */
    protected boolean mIsDynamicDisallowIntercept = true;
    /**
     * True from each DOWN until resetScrollState runs, so a running rebound can be interrupted
     * only once per gesture. It also gates mIsTouchMove.
     */
    private boolean mNeedStartScroll = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mIsTouchEnable) return true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                CalendarLogger.i(TAG, "MotionEvent.ACTION_DOWN");
                mNeedStartScroll = true;
                mMoveIndex = 0;
                mConsumeMoveEvent = false;
                mLastX = ev.getRawX();
                mLastY = ev.getRawY();
                // Stale list deltas from a previous gesture would otherwise skew the next edge
                // offset.
                mFlingLastOffsetX = 0;
                mFlingLastOffsetY = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                CalendarLogger.i(TAG, "MotionEvent.ACTION_UP/ACTION_CANCEL");
                // Ends the window in which onPreScroll may offer scroll to ancestors.
                mIsTouchMove = false;
                if (mIsDisallowIntercept) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    requestDisallowInterceptForParents(false);
                }
                if (isDrag) {
                    onStopNestedScroll(mContentLayout);
                }
                isDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are totals since DOWN, because mLastX and mLastY are not updated on MOVE.
                float deltaX = ev.getRawX() - mLastX;
                float deltaY = ev.getRawY() - mLastY;
                mDeltaX = deltaX;
                mDeltaY = deltaY;
                if (mNeedStartScroll)  mIsTouchMove = true;

                if (mIsOverScrollTriggered) {
                    if (getOrientation() == VERTICAL) {
                        // Example in a vertical layout during a rebound: deltaX 5 and deltaY 20
                        // aborts the spring once; deltaX 30 and deltaY 4 returns true when
                        // consuming is on, so the children do not see that move.
                        if (Math.abs(deltaX) < Math.abs(deltaY)) {
                            if (mNeedStartScroll) resetScrollState();
                        } else {
                            if (mIsConsumeMoveEvent) {
                                CalendarLogger.i(TAG, "VERTICAL consume");
                                return true;
                            }
                        }
                    } else if (getOrientation() == HORIZONTAL) {
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            if (mNeedStartScroll) resetScrollState();
                        } else {
                            if (mIsConsumeMoveEvent) {
                                CalendarLogger.i(TAG, "HORIZONTAL consume");
                                return true;
                            }
                        }
                    }
                }

                if (isDrag) {
                    if (getOrientation() == LinearLayout.VERTICAL) {
                        // The drag from outside the content is applied without damping, as the
                        // total raw delta since DOWN.
                        translateContent(deltaY);
                    } else if (getOrientation() == LinearLayout.HORIZONTAL) {
                        translateContent(deltaX);
                    }
                }
                if (!mConsumeMoveEvent) {
                    if (mIsDisallowIntercept) {
                        ViewParent parent = getParent();
                        if (getOrientation() == LinearLayout.HORIZONTAL) {
                            // A horizontal layout claims the gesture when horizontal motion
                            // dominates, ties included, and hands it back when vertical motion
                            // dominates.
                            if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                                parent.requestDisallowInterceptTouchEvent(true);
                                requestDisallowInterceptForParents(true);
                            } else {
                                parent.requestDisallowInterceptTouchEvent(false);
                                requestDisallowInterceptForParents(false);
                            }
                        } else {
                            // A vertical layout claims it only when vertical motion strictly
                            // dominates; ties go to the parent.
                            if (Math.abs(deltaX) < Math.abs(deltaY)) {
                                parent.requestDisallowInterceptTouchEvent(true);
                                requestDisallowInterceptForParents(true);
                            } else {
                                CalendarLogger.i(TAG, "request X");
                                parent.requestDisallowInterceptTouchEvent(false);
                                requestDisallowInterceptForParents(false);
                            }
                        }
                    }
                }

                mMoveIndex++;
                if (!mConsumeMoveEvent && mMoveIndex > 2) {
                    mConsumeMoveEvent = true;
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Starts a snap scroll on the layout's axis toward the given position with the given velocity.
     * mIsOverScrollTriggered and mLastScrollX/Y are not changed here, so computeScroll handles the
     * frames with whatever state they already hold.
     */
    public void refreshSpring(float x, float y, float velocityX, float velocityY) {
        if (getOrientation() == LinearLayout.VERTICAL) {
            mScroller.startVerticalSnapScroll(0, (int) y, (int) velocityY);
            CalendarLogger.i(TAG, "refreshSpring Y: " + y + ", " + velocityY);
        } else {
            mScroller.startHorizontalSnapScroll(0, (int) x, (int) velocityX);
            CalendarLogger.i(TAG, "refreshSpring X: " + x + ", " + velocityX);
        }
    }

    public void removeDisallowInterceptView(ViewParent view) {
        mDisallowInterceptViews.remove(view);
    }

    public void removeNestedScrollListener(NestedScrollListener listener) {
        if (mNestedListeners != null) {
            mNestedListeners.remove(listener);
        }
    }
    /**
     * Package-visible. Set by onTouchEvent and cleared on UP or CANCEL.
     */
    boolean isDrag = false;

    public void setAllowedListenOutOfChild(boolean allowedListenOutOfChild) {
        this.allowedListenOutOfChild = allowedListenOutOfChild;
    }
    /**
     * Mirrors mChildHelper's enabled flag and also gates onPreScroll's forwarding of scroll to
     * ancestors.
     */
    private boolean mChildHelperNestedScrollingEnabled = false;
    /**
     * True from the first MOVE of a gesture until UP or CANCEL.
     */
    private boolean mIsTouchMove = false;

    /**
     * 底部是否启用
     */
    public void setBottomOverScrollEnable(boolean enable) {
        // The bottom edge uses mMaxPullUpDistance, since pulling past the bottom moves the content
        // up. The method acts only when the value changes. Example: enabling with no user value
        // restores the screen height.
        if (enable != mIsBottomOverScrollEnabled) {
            if (mUserMaxPullUpDistance > 0) {
                mMaxPullUpDistance = enable
                        ? mUserMaxPullUpDistance : 0;
            } else {
                mMaxPullUpDistance = enable
                        ? ScrollUtils.getScreenHeight(getContext()) : 0;
            }
            mIsBottomOverScrollEnabled = enable;
        }
    }

    public void setBounceConfig(double tension, double friction) {
        mScroller.setBounceConfig(tension, friction);
    }
    /**
     * 设置是否消费掉多余的滑动事件，默认为true
     * @param isConsume true, 消费掉多余的滑动事件，false，对多余的滑动事件不做处理
     */
    public void setConsumeMoveEvent(boolean isConsume) {
        CalendarLogger.i(TAG, "setConsumeMoveEvent: " + isConsume);
        // Read only during a rebound, for moves across the layout's axis in dispatchTouchEvent.
        this.mIsConsumeMoveEvent = isConsume;
    }
    private boolean mIsConsumeMoveEvent = true;

    /**
     * 设置嵌套的子child View是否支持嵌套滑动
     */
    public void setNestedChildEnable(boolean isEnabled) {
        CalendarLogger.i(TAG, "setNestedChildEnable: " + isEnabled);
        this.mChildHelperNestedScrollingEnabled = isEnabled;
        // When called from the constructor's attribute loop, mChildHelper is still null, so only
        // the field is set; the constructor applies it after creating the helper.
        if (mChildHelper != null) {
            mChildHelper.setNestedScrollingEnabled(mChildHelperNestedScrollingEnabled);
        }
    }

    public void setLeftOverScrollEnable(boolean enable) {
        if (enable != mIsLeftOverScrollEnabled) {
            // The left edge uses mMaxPullRightDistance, since pulling past the left end moves the
            // content right.
            if (mUserMaxPullRightDistance > 0) {
                mMaxPullRightDistance = enable
                        ? mUserMaxPullRightDistance : 0;
            } else {
                mMaxPullRightDistance = enable
                        ? ScrollUtils.getScreenWidth(getContext()) : 0;
            }
            mIsLeftOverScrollEnabled = enable;
        }
    }
    public void setNestedListener(NestedScrollListener listener) {
        // Replaces the previous single listener. Setting null leaves the installed callback, which
        // checks the fields each time it fires.
        mNestedListener = listener;
        dispatchScrollChange();
    }

    public void setRightOverScrollEnable(boolean enable) {
        if (enable != mIsRightOverScrollEnabled) {
            // The right edge uses mMaxPullLeftDistance.
            if (mUserMaxPullLeftDistance > 0) {
                mMaxPullLeftDistance = enable
                        ? mUserMaxPullLeftDistance : 0;
            } else {
                mMaxPullLeftDistance = enable
                        ? ScrollUtils.getScreenWidth(getContext()) : 0;
            }
            mIsRightOverScrollEnabled = enable;
        }
    }
    public void setScrollFactor(float factor) {
        // The sign decides which way unconsumed scroll moves the content in onScroll; the
        // magnitude scales it.
        mScrollFactor = factor;
    }
    public void setSpringConfig(double tension, double friction) {
        // Goes straight to the scroller in any mode and does not change the stored pager values.
        mScroller.setSpringConfig(tension, friction);
    }

    /**
     * 设置弹簧阻尼比，换算为摩擦力
     */
    public void setSpringDampingRatio(float ratio) {
        // Friction is derived from the tension in effect at this call. Set stiffness or tension
        // first, because a later tension change does not recompute it.
        mVpSpringFriction = (float) SpringConverter.calculateFriction(ratio, mVpSpringTension);
        updateSpringConfig();
    }

    /**
     * 设置弹簧摩擦力
     */
    public void setSpringFriction(float friction) {
        mVpSpringFriction = friction;
        updateSpringConfig();
    }

    /**
     * 设置弹簧刚度，换算为张力
     */
    public void setSpringStiffness(float ratio) {
        // Only the tension changes; the stored friction stays as it was.
        mVpSpringTension = (float) SpringConverter.calculateTension(ratio);
        updateSpringConfig();
    }

    /**
     * 设置弹簧张力
     */
    public void setSpringTension(float tension) {
        mVpSpringTension = tension;
        updateSpringConfig();
    }
    public void setTopOverScrollEnable(boolean enable) {
        if (enable != mIsTopOverScrollEnabled) {
            // The top edge uses mMaxPullDownDistance.
            if (mUserMaxPullDownDistance > 0) {
                mMaxPullDownDistance = enable
                        ? mUserMaxPullDownDistance : 0;
            } else {
                mMaxPullDownDistance = enable
                        ? ScrollUtils.getScreenHeight(getContext()) : 0;
            }
            mIsTopOverScrollEnabled = enable;
        }
    }

    /**
     * 设置布局是否可以接受触摸事件
     */
    public void setTouchEnable(boolean enable) {
        this.mIsTouchEnable = enable;
    }

    public void setUserMaxPullDownDistance(int userMaxPullDownDistance) {
        this.mUserMaxPullDownDistance = userMaxPullDownDistance;
        // Recomputes all four maxima with the current edge flags. A value of 0 or below falls back
        // to the screen size.
        updateMaxPullDistances();
    }

    public void setUserMaxPullLeftDistance(int mUserMaxPullLeftDistance) {
        this.mUserMaxPullLeftDistance = mUserMaxPullLeftDistance;
        updateMaxPullDistances();
    }

    public void setUserMaxPullRightDistance(int mUserMaxPullRightDistance) {
        this.mUserMaxPullRightDistance = mUserMaxPullRightDistance;
        updateMaxPullDistances();
    }

    public void setUserMaxPullUpDistance(int userMaxPullUpDistance) {
        this.mUserMaxPullUpDistance = userMaxPullUpDistance;
        updateMaxPullDistances();
    }

    public void setVelocityThreshold(int velocityThreshold) {
        mVelocityThreshold = velocityThreshold;
    }


    public void setVivoHelper(VivoPagerSnapHelper pagerSnapHelper) {
        // setVivoHelper and setVivoPagerSnapHelper write the same field.
        this.mVivoPagerSnapHelper = pagerSnapHelper;
    }

    public void setVivoPagerSnapHelper(VivoPagerSnapHelper pagerSnapHelper) {
        this.mVivoPagerSnapHelper = pagerSnapHelper;
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Created first so the attribute setters and the disallow methods can use it.
        mDisallowInterceptViews = new ArrayList<>();
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.NestedScrollLayout, defStyleAttr, 0);

        try {
            final int count = ta.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = ta.getIndex(i);
                // Only attributes present in the XML are visited, so the field defaults stay for
                // the absent ones.
                if (attr == R.styleable.NestedScrollLayout_disallowintercept_enable) {
                    boolean isDisallow = ta.getBoolean(attr, false);
                    setDisallowIntercept(isDisallow);
                } else if (attr == R.styleable.NestedScrollLayout_touch_enable) {
                    boolean isTouchEnable = ta.getBoolean(attr, true);
                    setTouchEnable(isTouchEnable);
                } else if (attr == R.styleable.NestedScrollLayout_nested_scrolling_enable) {
                    boolean isNestedScrollingEnabled = ta.getBoolean(attr, false);
                    setNestedChildEnable(isNestedScrollingEnabled);
                }
            }
        } finally {
            // The TypedArray is recycled even if reading an attribute throws.
            ta.recycle();
        }
        mParentHelper = new NestedScrollingParentHelper(this);


        mChildHelper = new NestedScrollingChildHelper(this);
        // The platform flag is switched on, while the helper used for forwarding to ancestors
        // follows the attribute-driven flag, which is false by default.
        setNestedScrollingEnabled(true);
        mChildHelper.setNestedScrollingEnabled(mChildHelperNestedScrollingEnabled);
    }

    private void initScroller() {
        // Returns at once once a scroller exists, so onViewAdded's repeated setup keeps the same
        // scroller and its config.
        if (mScroller != null) {
            return;
        }
        mScroller = new FlingScroller(getContext());
        // The scroller starts with its spring disabled.
        mScroller.setSpringEnabled(false);
    }

    private boolean hasFlingSnapHelper() {
        return flingSnapHelperRef != null && flingSnapHelperRef.get() != null;
    }

    /**
     * 获取当前平移距离，用于异常状态检测
     */
    private float getCurrentTranslationDistance() {
        if (mContentLayout == null) {
            return 0;
        }
        return getOrientation() == VERTICAL ?
                mContentLayout.getTranslationY() : mContentLayout.getTranslationX();
    }

    private NestedScrollLayout getSelf() {
        return this;
    }
    /**
     * 阻尼作动画回弹效果
     * @param offset fling滑动的距离
     */
    private void onSpringScroll(float offset) {
        // The spring's absolute position becomes the translation, subject to translateContent's
        // edge and range checks.
        CalendarLogger.i(TAG, "onSpringScroll:" + offset);
        translateContent(offset);
    }

    /**
     * 重置滚动状态，用于手势交互时中断弹簧回弹动画
     */
    private void resetScrollState() {
        // Only the animation is stopped; the translation stays for the user's drag to continue
        // from.
        abortScroll();
        mNeedStartScroll = false;
    }

    /**
     * fling滑到边界时开始回弹
     */
    private void startFlingOverScroll(int orientation, int offset) {
        // Called once per edge hit, since computeScroll checks that no overscroll is running. The
        // flag is set before springBack, so the following frames go to onSpringScroll. The
        // displacement uses the negated offset, which turns a -15 offset at the top into +15.
        CalendarLogger.i(TAG, "OnFlingOverScrollStart, orientation = " + orientation + ", offset = " + offset);
        if (mNestedListener != null) {
            mNestedListener.onOverScrollStart();
        }
        if (mNestedListeners != null) {
            for (int i = 0; i < mNestedListeners.size(); i++) {
                mNestedListeners.get(i).onOverScrollStart();
            }
        }
        if (mIsDisplacement) {
            translateContent(-offset);
        }
        mIsOverScrollTriggered = true;
        if (hasFlingSnapHelper()) {
            InteractionUtils.stopFlingSnap(flingSnapHelperRef.get());
        }
        springBack(orientation, offset);
    }

    private void requestDisallowInterceptForParents(boolean disallowIntercept) {
        // Null entries are skipped.
        for (ViewParent view : mDisallowInterceptViews) {
            if (view != null) {
                view.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        }
    }

    /**
     * 更新ViewPager模式下的弹簧参数
     */
    private void updateSpringConfig() {
        // Outside pager mode, or before the scroller exists, the values are only stored;
        // onFinishInflate applies them when a pager is found.
        if (mIsViewPager && mScroller != null) {
            mScroller.setSpringConfig(mVpSpringTension, mVpSpringFriction);
        }
    }

    /**
     * 计算最大弹性距离
     */
    private void updateMaxPullDistances() {
        // Defaults come from the screen size, height for the vertical maxima and width for the
        // horizontal ones.
        int height = ScrollUtils.getScreenHeight(getContext());
        int width = ScrollUtils.getScreenWidth(getContext());

        if (mUserMaxPullDownDistance > 0) {
            mMaxPullDownDistance = mIsTopOverScrollEnabled ? mUserMaxPullDownDistance : 0;
        } else {
            mMaxPullDownDistance = mIsTopOverScrollEnabled ? height : 0;
        }

        if (mUserMaxPullUpDistance > 0) {
            mMaxPullUpDistance = mIsBottomOverScrollEnabled ? mUserMaxPullUpDistance : 0;
        } else {
            mMaxPullUpDistance = mIsBottomOverScrollEnabled ? height : 0;
        }

        if (mUserMaxPullLeftDistance > 0) {
            // The crossed names follow the direction the content moves: the right edge allows a
            // left pull, and the left edge allows a right pull.
            mMaxPullLeftDistance = mIsRightOverScrollEnabled ? mUserMaxPullLeftDistance : 0;
        } else {
            mMaxPullLeftDistance = mIsRightOverScrollEnabled ? width : 0;
        }

        if (mUserMaxPullRightDistance > 0) {
            mMaxPullRightDistance = mIsLeftOverScrollEnabled ? mUserMaxPullRightDistance : 0;
        } else {
            mMaxPullRightDistance = mIsLeftOverScrollEnabled ? width : 0;
        }
    }

    /**
     * 检查是否需要拦截fling事件
     */
    private boolean checkPreFling(float velocityX, float velocityY) {
        CalendarLogger.i(TAG, "onNestedPreFling, velocityX = " + velocityX +
                ", velocityY = " + velocityY + ", moveDistance = " + mMoveDistance);

        // 边界状态检查
        if (mMoveDistance == 0) {
            // At rest, a fling toward a disabled edge is let through without starting the mirror,
            // so no overscroll can start at that edge.
            if (getOrientation() == VERTICAL) {
                if ((!mIsTopOverScrollEnabled && velocityY < 0) ||
                        (!mIsBottomOverScrollEnabled && velocityY > 0)) {
                    return false;
                }
            } else {
                if ((!mIsLeftOverScrollEnabled && velocityX < 0) ||
                        (!mIsRightOverScrollEnabled && velocityX > 0)) {
                    return false;
                }
            }
        }

        if (mIsOverScrollTriggered) {
            CalendarLogger.i(TAG, "PreFling forbidden, Is over scrolling!");
            return true;
        }

        if (getOrientation() == VERTICAL) {
            if ((velocityY > 0 && mMoveDistance > 0) || (velocityY < 0 && mMoveDistance < 0)) {
                CalendarLogger.i(TAG, "PreFling forbidden!");
                return true;
            }
        } else {
            if ((velocityX > 0 && mMoveDistance > 0) || (velocityX < 0 && mMoveDistance < 0)) {
                CalendarLogger.i(TAG, "PreFling forbidden!");
                return true;
            }
        }

        onPreFling(velocityX, velocityY);
        return false;
    }

    /**
     * 启动回弹动画
     */
    private void startRecoverAnimation() {
        // Creates the scroller when this runs before inflation.
        if (mScroller == null) {
            initScroller();
        }

        if (getOrientation() == VERTICAL) {
            // Seeds the last position with the start, so the first computeScroll delta is measured
            // from the current translation.
            mLastScrollY = (int) mMoveDistance;
            
            // The same order as springBack: pager first, then snap helper, then plain recover.
            // Each starts from the translation truncated to int.
            if (mIsViewPager) {
                mScroller.startVerticalViewPagerScroll((int) mMoveDistance, 0, 0);
                if (mDisplacementThreshold > 0) {
                    mScroller.setDisplacementThreshold(mDisplacementThreshold);
                }
                if (mVelocityThreshold > 0) {
                    mScroller.setVelocityThreshold(mVelocityThreshold);
                }
            } else if (hasFlingSnapHelper()) {
                mScroller.startVerticalSnapScroll((int) mMoveDistance, 0, 0);
            } else {
                mScroller.startVerticalRecover((int) mMoveDistance, 0, 0);
            }
        } else {
            mLastScrollX = (int) mMoveDistance;
            
            if (mIsViewPager) {
                mScroller.startHorizontalViewPagerScroll((int) mMoveDistance, 0, 0);
                if (mDisplacementThreshold > 0) {
                    mScroller.setDisplacementThreshold(mDisplacementThreshold);
                }
                if (mVelocityThreshold > 0) {
                    mScroller.setVelocityThreshold(mVelocityThreshold);
                }
            } else if (hasFlingSnapHelper()) {
                mScroller.startHorizontalSnapScroll((int) mMoveDistance, 0, 0);
            } else {
                mScroller.startHorizontalRecover((int) mMoveDistance, 0, 0);
            }
        }
        
        CalendarLogger.i(TAG, "startRecoverAnimation: animation started for " +
                (getOrientation() == VERTICAL ? "VERTICAL" : "HORIZONTAL") + 
                " direction, distance = " + mMoveDistance);
    }
    /**
     * Direction codes passed from computeScroll to startFlingOverScroll and springBack: DOWN and
     * UP for a vertical layout, RIGHT and LEFT for a horizontal one.
     */
    private static final int ORIENTATION_DOWN = 0;
    private static final int ORIENTATION_UP = 1;
    private static final int ORIENTATION_RIGHT = 2;

    private static final int ORIENTATION_LEFT = 3;
    public static final float MILLISECONDS_PER_INCH = 100f;
    /**
     * 作用到contentView的动画
     * @param y top, content动画时，使用内容整体偏移
     */
    private void translateContent(float y) {
        // The common path that moves the content and notifies listeners. A value toward a disabled
        // edge, or one beyond the larger maximum of the axis, is dropped without clamping, so the
        // previous translation stays. Example: with both vertical maxima at 2000, 2100 is ignored.
        CalendarLogger.d(TAG, "transContent : distance = " + y);

        // Positive values mean the top (vertical) or left (horizontal) edge is being pulled.
        if ((getOrientation() == VERTICAL ? !mIsTopOverScrollEnabled : !mIsLeftOverScrollEnabled) && y > 0) {
            return;
        }

        if ((getOrientation() == VERTICAL ? !mIsBottomOverScrollEnabled : !mIsRightOverScrollEnabled) && y < 0) {
            return;
        }

        if (getOrientation() == VERTICAL) {
            if (Math.abs(y) > Math.max(mMaxPullDownDistance, mMaxPullUpDistance)) return;
        } else {
            if (Math.abs(y) > Math.max(mMaxPullLeftDistance, mMaxPullRightDistance)) return;
        }

        // The field is updated even when there is no content view, but listeners hear of it only
        // when the content exists.
        mMoveDistance = y;
        if (mContentLayout != null) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                mContentLayout.setTranslationY(mMoveDistance);
            } else {
                mContentLayout.setTranslationX(mMoveDistance);
            }
            if (mNestedListener != null) {
                mNestedListener.onScrollDistanceChanged(mMoveDistance);
            }
            if (mNestedListeners != null) {
                for (int i = 0; i < mNestedListeners.size(); i++) {
                    mNestedListeners.get(i).onScrollDistanceChanged(mMoveDistance);
                }
            }
        }
    }
}
