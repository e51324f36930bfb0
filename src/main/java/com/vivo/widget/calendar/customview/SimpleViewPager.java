/*
 * A horizontal pager for a RemoteViews widget: onMeasure and onLayout place every child side by
 * side at the full width, and page changes are animated by a FlingScroller that computeScroll
 * steps through each frame. Touches pass through dispatchTouchEvent, then onInterceptTouchEvent,
 * which records the down position and takes over mostly horizontal drags, then onTouchEvent, which
 * feeds a GestureDetector that scrolls with the finger and damps drags past either end by up to a
 * quarter of the width. On up or cancel the view snaps to a page through moveTo, which tells the
 * listener the selected page, while free drags report the split between two pages. After a damped
 * drag settles on the first or last page a flag stays armed for a while, and a further outward
 * drag then calls CalendarUtils.setScrollDisabled.
 */
package com.vivo.widget.calendar.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.vivo.widget.calendar.schedule.ScheduleProvider;

import scroll.FlingScroller;

import app.report.DataReporter;

import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;

@RemoteViews.RemoteView
public class SimpleViewPager extends ViewGroup {

	private static final String TAG = "SimpleViewPager";
	/**
	 * 滑动没有过界时滚动速度
	 */
	private static final int NORMAL_SCROLL_DURATION = 400;
	/**
	 * 滑动过界时从越界到归位的滚动速度
	 */
	private static final int OVER_SCROLL_DURATION = 600;
	/**
	 * 滑动越界时函数缩小比例
	 */
	private static final float OVER_SCROLL_RATIO = 0.4f;
	/**
	 * 两边边界拉伸时接管事件的滑动阈值
	 */
	private static final int MIN_MOVE_DIFF = 10;
	/**
	 * Desk那边抬手后设置为false的时间
	 */
	private static int RESET_OVERSCROLL_FLAG_TIME = 1000;
	/**
	 * Selected page; moveTo clamps it into 0 to childCount - 1, but setCurrentIndex stores it
	 * unchecked.
	 */
	private int currentIndex = 0;
	private FlingScroller mScroller;
	/**
	 * mDownX and mLastX are set on ACTION_DOWN in onInterceptTouchEvent; onScroll advances mLastX
	 * on each move so offsets are per event, while mDownX stays for the page-flip test on release.
	 */
	private float mDownX;
	private float mLastX;
	/**
	 * Scroll position of the last page, width * (childCount - 1): three pages 400 px wide give
	 * 800.
	 */
	private int mMaxScrollX;
	private GestureDetector mGestureDetector;
	private int mDuration = NORMAL_SCROLL_DURATION;
	private int width;
	private int height;
	private OnPageChangeListener onPageChangeListener;
	/**
	 * Page that notifyPageScrolled measures drag progress from; reset by moveTo and whenever the
	 * drag comes within a quarter width of a page.
	 */
	private int mScrollPosition;
	private boolean isOverScroll;
	private int mWidgetId;
	/**
	 * Armed on release after a damped drag that settles on the first or last page; cleared by a
	 * page flip, by the delayed runnable, or when dispatchTouchEvent acts on it.
	 */
	private boolean isDeskInterceptNextEvent;
	private Runnable restoreInterceptNextEventRunnable = new Runnable() {
		@Override
		public void run() {
			resetOverScrollFlag();
		}
	};
	private float interceptDownX;
	private float interceptLastX;
	private float interceptMoveX;
	private float interceptLastY;

	private void initView(Context context) {
		mScroller = new FlingScroller(getContext());
		// Every callback returns true, so the detector consumes the down and each scroll;
		// scrolling here moves the content directly, without the scroller.
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onDown(MotionEvent e) {
				CalendarLogger.logVerbose(TAG, "onDown");
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				CalendarLogger.logVerbose(TAG, "onSingleTapUp");
				CalendarUtils.openCourseOverviewAnimated(getContext());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				CalendarLogger.logVerbose(TAG, "onSingleTapConfirmed");
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				float currentX = e2.getX();
				// A finger moving right gives a positive offset, and scrollBy(-offset) lowers
				// scrollX, so the content follows the finger.
				float offset = currentX - mLastX;
				mLastX = currentX;
				// Only single-pointer moves of pointer 0 scroll; multi-touch moves are still
				// consumed.
				if (e2.getPointerId(e2.getActionIndex()) == 0 && e2.getPointerCount() == 1) {
					// 如果滑动超出控件宽度四分之一的越界范围，忽略事件
					if (isOutOfScrollRange()) {
						return true;
					}
					// 在越界范围内，按比例缩小滑动距离
					else if (isOverScrollRange()) {
						if (!mScroller.isFinished()) {
							mScroller.abortAnimation();
						}
						isOverScroll = true;
						// Damping: a 50 px finger move scrolls only 20 px, with the int cast
						// truncating.
						int scaleOffset = (int) (offset * OVER_SCROLL_RATIO);
						int minOverScrollX = getWidth() / 4;
						int maxOverScrollX = mMaxScrollX + (getWidth() / 4);
						// Clamp to the quarter-width limit: with width 400, scrollX -90 and
						// scaleOffset 20 would reach -110, so scaleOffset becomes 100 + (-90) = 10
						// and scrollX stops at -100.
						if (getScrollX() - scaleOffset < -minOverScrollX) {
							scaleOffset = minOverScrollX + getScrollX();
							scrollBy(-scaleOffset, 0);
						} else if (getScrollX() - scaleOffset > maxOverScrollX) {
							scaleOffset = maxOverScrollX - getScrollX();
							scrollBy(scaleOffset, 0);
						} else {
							scrollBy(-scaleOffset, 0);
						}
					} else {
						isOverScroll = false;
						scrollBy((int) -offset, 0);
						notifyPageScrolled();
					}
					return true;
				}
				return true;
			}
		});
	}

	/**
	 * 当前界面移动范围超过控件宽度四分之一的越界范围，忽略事件
	 */
	private boolean isOutOfScrollRange() {
		// With width 400 this means scrollX below -100 or above mMaxScrollX + 100; integer
		// division rounds the quarter down.
		if (getScrollX() < -getWidth() / 4) {
			return true;
		} else return getScrollX() > mMaxScrollX + getWidth() / 4;
	}

	/**
	 * 两边最大越界范围都是控件宽度的四分之一
	 */
	private boolean isOverScrollRange() {
		// Both bounds are inclusive, so a page resting exactly at scrollX 0 or mMaxScrollX also
		// takes the damped path.
		if (getScrollX() <= 0 && getScrollX() >= -getWidth() / 4) {
			return true;
		} else if (getScrollX() >= mMaxScrollX && getScrollX() <= mMaxScrollX + getWidth() / 4) {
			return true;
		}
		return false;
	}

	/**
	 * 测量控件及子控件的宽高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//获取父容器分配的控件宽高
		height = getMeasuredHeight() - getPaddingBottom();
		width = getMeasuredWidth();
		mMaxScrollX = width * (getChildCount() - 1);
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		//设置子控件的宽高
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			view.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
	}

	/**
	 * 按照从左往右的顺序，布局这些view
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			// Child i covers x from i * width to (i + 1) * width, so scrollX = i * width shows
			// exactly page i.
			view.layout(i * width, 0, width * i + width, height);
		}
		// Re-snaps to the current page after each layout; the index is unchanged, so no scroll
		// report is sent.
		moveTo(currentIndex);
	}

	/**
	 * 移动到指定的View，滚动时间按需要移动的页数计算
	 */
	private void moveTo(int index) {
		if (index < 0) {
			index = 0;
		} else if (index > (getChildCount() - 1)) {
			index = getChildCount() - 1;
		}
		//首先算出需要移动多少次
		int count = currentIndex - index;
		if (isOverScroll) {
			mDuration = OVER_SCROLL_DURATION;
		} else {
			mDuration = NORMAL_SCROLL_DURATION;
		}
		// Duration scales with pages crossed: page 2 to page 0 gives count 2 and 2 * 400 = 800 ms;
		// a forward move makes count negative, hence Math.abs below, and count 0 still gets one
		// unit so a drag-back is animated.
		int actualDuration = count != 0 ? mDuration * count : mDuration;
		if (currentIndex != index) {
			DataReporter.getInstance(getContext()).reportScheduleViewStartScroll("2");
		}
		currentIndex = index;
		mScrollPosition = index;
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageSelect(currentIndex);
		}
		// Distance from the current scroll to the target page's left edge; the scroller animates
		// it and computeScroll applies each step.
		int dx = currentIndex * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(actualDuration));
		invalidate();
	}

	private void notifyPageScrolled() {
		if (onPageChangeListener == null) {
			return;
		}
		// No report while scrollX lies in the damped zones outside 0 to mMaxScrollX.
		if (getScrollX() < 0) {
			return;
		}
		if (getScrollX() > mMaxScrollX) {
			return;
		}
		int scrolledToIndex = getScrollX() / getWidth();
		int newOffset = getScrollX() % getWidth();
		// Worked case, width 400, mScrollPosition 1, scrollX 550: scrolledToIndex 1, newOffset 150
		// > 100 and not below 1, so it reports onPageScrolled(1, 250/400 = 0.625, 2, 150/400 =
		// 0.375); the two fractions sum to 1.
		if (newOffset > getWidth() / 4) {
			if (scrolledToIndex < mScrollPosition) {
				int nextIndex = mScrollPosition - 1;
				int nextSelectIndex = Math.max(nextIndex, 0);
				float fixedNewOffset = newOffset;
				float offsetPercent = fixedNewOffset / getWidth();
				float fixedNextOffset = (getWidth() - newOffset);
				onPageChangeListener.onPageScrolled(mScrollPosition, offsetPercent, nextSelectIndex,
						fixedNextOffset / getWidth());
			} else {
				int nextIndex = mScrollPosition + 1;
				int nextSelectIndex = Math.min(nextIndex, getPageCount() - 1);
				float fixedNewOffset = newOffset;
				float offsetPercent = fixedNewOffset / getWidth();
				float fixedNextOffset = (getWidth() - newOffset);
				onPageChangeListener.onPageScrolled(mScrollPosition, fixedNextOffset / getWidth(), nextSelectIndex,
						offsetPercent);
			}
		} else {
			// Within a quarter width of a page: adopt it as the new base and report it as fully
			// shown.
			mScrollPosition = scrolledToIndex;
			onPageChangeListener.onPageScrolled(scrolledToIndex, 1.0f, scrolledToIndex, 0);
		}
	}

	/**
	 * 需要重写这个方法,不然移动不会产生动画,view会显示瞬间完成移动
	 */
	@Override
	public void computeScroll() {
		// Runs each frame while the scroller animates; invalidate requests the next frame until
		// computeScrollOffset returns false.
		if (mScroller.computeScrollOffset()) {
			scrollTo((int) (float) mScroller.getCurrX(), 0);
			invalidate();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events the detector does not consume, such as the up that ends a drag, fall through to
		// the snapping switch.
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_UP:
				//根据位置判断自己到底要不要翻页
				float currentX = event.getX();
				// A release more than a third of the width from the down point flips one page if
				// one exists in that direction: width 900 needs over 300 px.
				if ((currentX - mDownX) > (getWidth() / 3) && (currentIndex > 0)) {
					isDeskInterceptNextEvent = false;
					moveTo(currentIndex - 1);
				} else if ((currentX - mDownX) < -(getWidth() / 3) && (currentIndex < getChildCount() - 1)) {
					isDeskInterceptNextEvent = false;
					moveTo(currentIndex + 1);
				} else {
					// No flip: restart the one-second timer that clears both flags, then snap
					// back.
					removeCallbacks(restoreInterceptNextEventRunnable);
					postDelayed(restoreInterceptNextEventRunnable, RESET_OVERSCROLL_FLAG_TIME);
					moveTo(currentIndex);
					// 越界滑动停在首页或末页时，暂时置位标记，稍后复位
					if (isOverScroll && (currentIndex == 0 || currentIndex == getChildCount() - 1)) {
						isDeskInterceptNextEvent = true;
						postDelayed(restoreInterceptNextEventRunnable, RESET_OVERSCROLL_FLAG_TIME);
					}
				}
				break;
			// Cancel never flips a page; it snaps back like a short release.
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(restoreInterceptNextEventRunnable);
				postDelayed(restoreInterceptNextEventRunnable, RESET_OVERSCROLL_FLAG_TIME);
				moveTo(currentIndex);
				// 越界滑动停在首页或末页时，暂时置位标记，稍后复位
				if (isOverScroll && (currentIndex == 0 || currentIndex == getChildCount() - 1)) {
					isDeskInterceptNextEvent = true;
					postDelayed(restoreInterceptNextEventRunnable, RESET_OVERSCROLL_FLAG_TIME);
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Snaps to the current page whenever window visibility changes, so a half-dragged position
		// is not kept.
		moveTo(currentIndex);
	}

	public SimpleViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public SimpleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SimpleViewPager(Context context) {
		super(context);
		initView(context);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Stores the index without clamping or scrolling; the view moves there the next time moveTo
	 * runs, for example from onLayout.
	 */
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		invalidate();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		onPageChangeListener = listener;
	}

	public int getPageCount() {
		return getChildCount();
	}

	public void setWidgetId(int widgetId) {
		mWidgetId = widgetId;
	}

	public interface OnPageChangeListener {

		void onPageSelect(int position);

		void onPageScrolled(int position, float offset, int otherPosition, float otherOffset);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				interceptDownX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				interceptMoveX = event.getX();
				float interceptUpOffsetX = interceptMoveX - interceptDownX;
				// While armed, a drag more than MIN_MOVE_DIFF px outward from the down point,
				// rightward on the first page or leftward on the last, calls setScrollDisabled and
				// disarms both flags.
				if (isDeskInterceptNextEvent && (currentIndex == 0 && interceptUpOffsetX > MIN_MOVE_DIFF
						|| currentIndex == getChildCount() - 1 && interceptUpOffsetX < -MIN_MOVE_DIFF)) {
					CalendarUtils.setScrollDisabled(ScheduleProvider.getProviderComponent(getContext()), this,
							mWidgetId, true, false);
					resetOverScrollFlag();
				}
				break;
			default:
				break;

		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercept = super.onInterceptTouchEvent(event);
		int action = event.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				float x = event.getX();
				interceptLastX = x;
				mDownX = x;
				mLastX = x;
				interceptLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float newX = event.getX();
				float newY = event.getY();
				float offsetX = newX - interceptLastX;
				float offsetY = newY - interceptLastY;
				float dsX = Math.abs(offsetX);
				float dsY = Math.abs(offsetY);
				// Intercepts when the horizontal step between consecutive moves beats the vertical
				// one by at least 4 px, e.g. 10 px across and 5 px down; once true, later events
				// go to onTouchEvent.
				if ((dsX > 0 || dsY > 0) && (dsX - dsY) >= 4) {
					intercept = true;
				}

				interceptLastX = newX;
				interceptLastY = newY;
				break;
			default:
				break;
		}
		return intercept;
	}

	/**
	 * Clears both flags; called by the delayed runnable and by dispatchTouchEvent.
	 */
	private void resetOverScrollFlag() {
		this.isOverScroll = false;
		isDeskInterceptNextEvent = false;
	}

}
