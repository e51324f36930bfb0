/*
 * Drives a home-screen month calendar widget: it binds the views of its inflated child layout,
 * fills the seven weekday labels in the order set by the first-day-of-week preference, and sizes
 * text from its measured size. A ContentObserver on the system setting
 * "calendar_first_day_of_week" re-reads that preference on a pool thread and relabels the views on
 * the main looper. The observer follows window attach and detach, or widget state changes when the
 * view sits on Hiboard. When the month changes, startBlurAnimWithMonth snapshots the old calendar
 * and cross-fades it into the new one. The color methods pick night, day or launcher icon colors.
 */
package com.vivo.widget.calendar.newmonthwidget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evmerel.calendar.sdk.VivoTime;
import com.vivo.widget.calendar.CalendarAppWidgetProvider;
import com.vivo.widget.calendar.CalendarAppWidgetProviderNight;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.customview.ColorChangeLayout;

import app.report.DataReporter;

import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import calendar.util.FontSizeUtils;
import calendar.util.LocaleUtils2;
import calendar.util.ThreadPoolUtil;

import device.DeviceUtils;
import animator.AnimatorHelper;
import animation.AnimHolder;
import animation.PropertyAnimator;
import property.AnimProperty;

@RemoteViews.RemoteView
public class MonthWidgetLayout extends ColorChangeLayout {
    private static final int LAYOUT_INDEX_AGENDA = 0;
    private static final String TAG = "MonthWidgetLayout";
    private CalendarMonthView calendarMonthView;
    /**
     * Overlay that shows a bitmap snapshot of the old month while the new month fades in; kept
     * GONE between animations.
     */
    private ImageView mAnimImage;
    /**
     * Overlay copy of the previous month title, faded out together with mAnimImage.
     */
    private TextView mAnimMonthText;
    /**
     * Snapshot of calendarMonthView taken on a month change; it is recycled and cleared when the
     * cross-fade ends.
     */
    private Bitmap mBitmap;
    /**
     * Five pixel text sizes for the weekday labels, indexed by the size level 0 to 4 that
     * onMeasure computes.
     */
    private final int[] mWeekTextSizeGears;
    /**
     * Watches the first-day-of-week setting; registered and unregistered on a pool thread by the
     * related listener methods.
     */
    private final ContentObserver mObserver;
    private TextView tvDay0, tvDay1, tvDay2, tvDay3, tvDay4, tvDay5, tvDay6;
    private RelativeLayout rlWidgetHost;
    /**
     * Five pixel text sizes for the month title, indexed by the same level as mWeekTextSizeGears.
     */
    private final int[] mMonthTextSizeGears;
    private TextView tvMonthText;
    /**
     * Width and height thresholds in pixels that onMeasure compares against to pick a size level.
     */
    private final int size200;
    private final int size260;
    private final int size300;
    /**
     * True from the start of a cross-fade until its end listener runs; while set,
     * startBlurAnimWithMonth only stores the new text and time.
     */
    private boolean mIsAnim = false;
    /**
     * Latest month title received; the end listener reapplies it, so text that arrives during an
     * animation is still shown.
     */
    private String mMonthString;
    /**
     * Set through RemoteViews; read by the next color update and passed to calendarMonthView when
     * the month is refreshed.
     */
    private boolean mIsNight;
    /**
     * Stays non-null after the first animation, so it is checked together with mIsAnim.
     */
    private AnimHolder mHolder;

    public MonthWidgetLayout(Context context) {
        this(context, null);
    }

    public MonthWidgetLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Field initializers run after super() and before the constructor body, so this handler
     * already exists when the observer below is built with it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());


    public MonthWidgetLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        mWeekTextSizeGears = new int[]{
                mContext.getResources().getDimensionPixelSize(R.dimen.widget_month_week_text_size_level1),
                mContext.getResources().getDimensionPixelSize(R.dimen.widget_month_week_text_size_level2),
                mContext.getResources().getDimensionPixelSize(R.dimen.widget_month_week_text_size_level3),
                mContext.getResources().getDimensionPixelSize(R.dimen.widget_month_week_text_size_level4),
                mContext.getResources().getDimensionPixelSize(R.dimen.widget_month_week_text_size_level5)};

        mMonthTextSizeGears = new int[]{mContext.getResources().getDimensionPixelSize(R.dimen.widget_month_text_size_level1),
                mContext.getResources().getDimensionPixelSize(R.dimen.widget_month_text_size_level2),
                mContext.getResources().getDimensionPixelSize(R.dimen.widget_month_text_size_level3),
                mContext.getResources().getDimensionPixelSize(R.dimen.widget_month_text_size_level4),
                mContext.getResources().getDimensionPixelSize(R.dimen.widget_month_text_size_level5)};


        size200 = mContext.getResources().getDimensionPixelSize(R.dimen.widget_size_mode_200);
        size260 = mContext.getResources().getDimensionPixelSize(R.dimen.widget_size_mode_260);
        size300 = mContext.getResources().getDimensionPixelSize(R.dimen.widget_size_mode_300);

        // onChange is dispatched through mHandler, so it runs on the main looper.
        mObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                CalendarLogger.logVerbose(TAG, "onChange firstWeek");

                // The setting can change before onFinishInflate or onMeasure has bound the views;
                // without this guard refreshWeekStartView would dereference null labels.
                if (rlWidgetHost == null || calendarMonthView == null) {
                    CalendarLogger.logVerbose(TAG, "onChange firstWeek  view = null");
                    return;
                }

                getFirstWeekRefreshView();
            }
        };

        // Remembers the year and month shown now; startBlurAnimWithMonth compares against it to
        // decide whether to animate.
        mCurrentTime = new VivoTime();
        mCurrentTime.setToNow();

        CalendarLogger.logVerbose(TAG, "init");
    }


    /**
     * compute reads the preference through LocaleUtils2 on the thread pool, and onResult passes it
     * to refreshWeekStartView; mHandler, bound to the main looper, is handed over so the result
     * can be delivered there to touch views.
     */
    private void getFirstWeekRefreshView() {
        ThreadPoolUtil.getInstance().executeCallbackQuietly(new ThreadPoolUtil.Callback<Integer>() {

            @Override
            public void onResult(Integer weekStart) {
                refreshWeekStart(weekStart);
            }

            @Override
            public Integer compute() {
                return LocaleUtils2.getFirstDayOfWeek(mContext);
            }

            public void refreshWeekStart(Integer num) {
                CalendarLogger.logVerbose(TAG, "getFirstWeekRefreshView  weekStart = " + num);
                refreshWeekStartView(num);
            }
        }, mHandler);
    }

    /**
     * The bitmap uses the view's current width and height and the display density, so the view
     * must already be laid out: a zero width or height makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    private Bitmap getViewBitmap(View view) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        final Bitmap createBitmap = Bitmap.createBitmap(displayMetrics, view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(createBitmap));
        return createBitmap;
    }

    /**
     * Takes the first child as the inflated root, so a child must exist before this is called; it
     * runs from onFinishInflate and lazily from onMeasure and the color methods.
     */
    private void initView() {
        View rootView = getChildAt(0);
        rlWidgetHost = rootView.findViewById(R.id.rl_widget_host);
        tvDay0 = rootView.findViewById(R.id.tv_day_0);
        tvDay1 = rootView.findViewById(R.id.tv_day_1);
        tvDay2 = rootView.findViewById(R.id.tv_day_2);
        tvDay3 = rootView.findViewById(R.id.tv_day_3);
        tvDay4 = rootView.findViewById(R.id.tv_day_4);
        tvDay5 = rootView.findViewById(R.id.tv_day_5);
        tvDay6 = rootView.findViewById(R.id.tv_day_6);
        calendarMonthView = rootView.findViewById(R.id.cmv_month_view);
        mAnimImage = rootView.findViewById(R.id.iv_anim_bg);
        tvMonthText = rootView.findViewById(R.id.tv_month);
        mAnimMonthText = rootView.findViewById(R.id.tv_anim_month);

        setForceDarkAllowed(false);
        // A tap on the widget body reports the click with the current night flag and opens the
        // calendar at the current time.
        rlWidgetHost.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DataReporter.getInstance(mContext).reportCalendarViewClick(mIsNight);
                CalendarUtils.openCalendarTime(mContext, System.currentTimeMillis());
            }
        });
    }

    /**
     * weekStart uses the Calendar day numbers 1 to 7 that DateUtils expects, with 1 for Sunday.
     * Example for weekStart 2: label 0 gets (0+2-1)%7+1 = 2, Monday, and label 6 gets (6+1)%7+1 =
     * 1, Sunday.
     */
    private void refreshWeekStartView(Integer weekStart) {
        for (int i = 0; i < 7; i++) {
            String dayString = DateUtils.getDayOfWeekString((i + weekStart - 1) % 7 + 1, DateUtils.LENGTH_SHORTEST);
            switch (i) {
                case 0:
                    tvDay0.setText(dayString);
                    break;

                case 1:
                    tvDay1.setText(dayString);
                    break;

                case 2:
                    tvDay2.setText(dayString);
                    break;

                case 3:
                    tvDay3.setText(dayString);
                    break;

                case 4:
                    tvDay4.setText(dayString);
                    break;

                case 5:
                    tvDay5.setText(dayString);
                    break;

                case 6:
                    tvDay6.setText(dayString);

                default:
                    break;
            }
            // The month grid is given the same weekStart so its columns line up with the labels.
            calendarMonthView.refreshFirstWeek(weekStart);
        }
    }

    private void registerRelatedListener() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Passing true also reports changes on URIs below the setting's URI.
                mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("calendar_first_day_of_week"), true, mObserver);
            }
        });
    }

    private void setWidgetHostBackgroundColor(int color) {
        // The cast throws ClassCastException if the host background is not a GradientDrawable; a
        // missing background is skipped. The color is set on the drawable the view already holds.
        GradientDrawable gradientDrawable = (GradientDrawable) rlWidgetHost.getBackground();
        if (gradientDrawable != null) {
            gradientDrawable.setColor(color);
        }
    }

    /**
     * The first two views fade in and lose their blur while the last two fade out and gain blur,
     * all driven by one spring on a 0 to 1 value. With radius 50 and value 0.4, the incoming views
     * get alpha 0.4 and blur 30 and the outgoing ones alpha 0.6 and blur 20. Any view may be null.
     */
    private void startAlphaAndBlurAnim(final int radius, final View viewForShowWeekDisappear, final View viewForShowMonthDisappear, final View viewForShowDay, final View viewForShowYearAndMonth, final PropertyAnimator.AnimatorEndListener animatorEndListener) {
        // Stored so startBlurAnimWithMonth can tell an animation has been started before.
        mHolder = new AnimHolder(0.0f);
        final AnimProperty animProperty = new AnimProperty(0.0f, "alphaAndBg");
        AnimatorHelper.with(mHolder).setSpring(animProperty, 1.0f, 0.6f, 0.0f).setStartValue(animProperty, 0.0f).setMinimumVisibleChange(animProperty, 0.0001f).addUpdateListener(animProperty, new PropertyAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(PropertyAnimator propertyAnimator, float value, float velocity) {
                //显示：新的日历+月份
                if (viewForShowWeekDisappear != null) {
                    viewForShowWeekDisappear.setAlpha(value);
                }
                if (viewForShowMonthDisappear != null) {
                    viewForShowMonthDisappear.setAlpha(value);
                }


                //消失：截图+旧月份
                if (viewForShowDay != null) {
                    viewForShowDay.setAlpha(1 - value);
                }
                if (viewForShowYearAndMonth != null) {
                    viewForShowYearAndMonth.setAlpha(1 - value);
                }

                // RenderEffect needs API 31 (S); on older devices only the alpha cross-fade runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // A radius that is not above zero yields null, which clears the effect instead
                    // of building a zero blur; so the incoming views are sharp once value reaches
                    // 1 and the outgoing ones at value 0.
                    RenderEffect createBlurEffect = radius - radius * value > 0 ? RenderEffect.createBlurEffect((float) radius - radius * value, radius - radius * value, Shader.TileMode.CLAMP) : null;
                    RenderEffect createBlurEffect2 = radius * value > 0 ? RenderEffect.createBlurEffect((float) radius * value, radius * value, Shader.TileMode.CLAMP) : null;
                    if (viewForShowWeekDisappear != null) {
                        viewForShowWeekDisappear.setRenderEffect(createBlurEffect);
                    }
                    if (viewForShowMonthDisappear != null) {
                        viewForShowMonthDisappear.setRenderEffect(createBlurEffect);

                    }
                    if (viewForShowDay != null) {
                        viewForShowDay.setRenderEffect(createBlurEffect2);
                    }
                    if (viewForShowYearAndMonth != null) {
                        viewForShowYearAndMonth.setRenderEffect(createBlurEffect2);
                    }
                }
            }
        }).addEndListener(animProperty, animatorEndListener).start();
        // Set after start(), so the end listener is the only place that clears it.
        mIsAnim = true;
    }

    private void unregisterRelatedListener() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mContext.getContentResolver().unregisterContentObserver(mObserver);
            }
        });
    }

    /**
     * Sends two explicit foreground broadcasts, one to each widget provider, both carrying whether
     * the new configuration is landscape.
     */
    private void updateUI(final Configuration configuration) {
        Intent intent = new Intent("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_TO_CALENDAR_MONTH");
        intent.setFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        ComponentName dayComponentName = CalendarAppWidgetProvider.getComponentName(mContext);
        intent.setComponent(dayComponentName);
        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        intent.putExtra("key_is_landscape", isLandscape);
        mContext.sendBroadcast(intent);

        Intent intent2 = new Intent("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_TO_CALENDAR_MONTH_NIGHT");
        intent2.setFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        ComponentName componentName = CalendarAppWidgetProviderNight.getComponentName(this.mContext);
        intent2.setComponent(componentName);
        intent2.putExtra("key_is_landscape", configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
        this.mContext.sendBroadcast(intent2);
    }

    /**
     * The mode argument is not used: simple mode takes launcher icon colors, otherwise the default
     * night or day colors, both with 0.
     */
    @Override
    protected void notifyModeChanged(int mode) {
        if (isSimpleMode()) {
            updateViewColorByLauncher(0);
        } else {
            updateViewColorByDefault(0);
        }
    }

    /**
     * Reapplies colors with the same rule as notifyModeChanged when the widget becomes active.
     */
    @Override
    public void onActive() {
        if (isSimpleMode()) {
            updateViewColorByLauncher(0);
        } else {
            updateViewColorByDefault(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Off Hiboard the observer lives from attach to detach; on Hiboard registration is left to
        // onWidgetStateChange.
        if (!CalendarUtils.isAttachedToHiboard(this)) {
            registerRelatedListener();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Providers are told about the new orientation only on devices that support rotation.
        if (DeviceUtils.isRotationSupported()) {
            updateUI(configuration);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!CalendarUtils.isAttachedToHiboard(this)) {
            unregisterRelatedListener();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();

        // Labels start Sunday-first so they are never blank; the async lookup then relabels them
        // with the stored preference.
        refreshWeekStartView(1);
        getFirstWeekRefreshView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Level choice, with h and w the measured sizes: w < size200 gives 1 if h > size200 else
        // 0; size200 <= w < size260 gives 3 if h >= size260 else 2; size260 <= w < size300 gives 3
        // if h >= size200 else 2; w >= size300 gives 4 if h > size300, else 3 if h >= size200,
        // else 2. Only the last case reaches 4, the last index of the five-entry arrays.
        int level;
        if (measuredWidth < this.size200) {
            level = measuredHeight > this.size200 ? 1 : 0;
        } else if (measuredWidth < this.size260) {
            level = measuredHeight >= this.size260 ? 3 : 2;
        } else if (measuredWidth >= this.size300) {
            if (measuredHeight > this.size300) {
                level = 4;
            } else {
                level = measuredHeight >= this.size200 ? 3 : 2;
            }
        } else {
            level = measuredHeight >= this.size200 ? 3 : 2;
        }

        // Measurement can come before the views are bound, so they are looked up here; the later
        // null check then skips sizing only if the layout lacks the month view.
        if (rlWidgetHost == null || calendarMonthView == null) {
            initView();
        }

        if (calendarMonthView != null) {
            // Every weekday label gets the same gear size, passed through FontSizeUtils before it
            // is applied in pixels.
            float weekTextSize = this.mWeekTextSizeGears[level];

            tvDay0.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.resetFontSizeIfNeeded(mContext, 5, weekTextSize));
            tvDay1.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.resetFontSizeIfNeeded(mContext, 5, weekTextSize));
            tvDay2.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.resetFontSizeIfNeeded(mContext, 5, weekTextSize));
            tvDay3.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.resetFontSizeIfNeeded(mContext, 5, weekTextSize));
            tvDay4.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.resetFontSizeIfNeeded(mContext, 5, weekTextSize));
            tvDay5.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.resetFontSizeIfNeeded(mContext, 5, weekTextSize));
            tvDay6.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.resetFontSizeIfNeeded(mContext, 5, weekTextSize));


            // 较大档位时关闭 FontPadding
            tvMonthText.setIncludeFontPadding(level < 2);
            tvMonthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mMonthTextSizeGears[level]);
            // The month grid gets the same level so its own sizing matches the labels.
            calendarMonthView.updateWidgetSize(level);
            // The children were measured before their sizes were set, so they are measured again.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * For a view on Hiboard, state 91 registers the observer and state 92 unregisters it; other
     * states, or a view off Hiboard, change nothing here.
     */
    @Override
    public void onWidgetStateChange(int state, Bundle bundle) {
        super.onWidgetStateChange(state, bundle);
        CalendarLogger.logVerbose(TAG, "onWidgetStateChange: " + state);
        if (state != 91) {
            if (state == 92 && CalendarUtils.isAttachedToHiboard(this)) {
                unregisterRelatedListener();
            }
        } else if (CalendarUtils.isAttachedToHiboard(this)) {
            registerRelatedListener();
        }
    }

    /**
     * Only stores the flag; nothing is redrawn until the next month refresh or color update reads
     * it.
     */
    @RemotableViewMethod
    public void setNight(boolean isNight) {
        mIsNight = isNight;
    }


    private VivoTime mCurrentTime;

    /**
     * 如果当前月份与上次记录的月份不同，就执行动画。
     *
     * @param monthString 月份文字
     */
    @RemotableViewMethod
    public void startBlurAnimWithMonth(String monthString) {
        // Returns quietly before the views are bound, so nothing is stored for this call.
        if (calendarMonthView == null || mAnimImage == null) {
            return;
        }

        //1. 按照月份month字符串来填充
        mMonthString = monthString;

        // During a cross-fade only the remembered time moves forward; mMonthString, already
        // updated, is applied by the end listener.
        if (mIsAnim && mHolder != null) {
            // 动画进行中，只更新记录的时间
            mCurrentTime.setToNow();
            return;
        }

        VivoTime newTime = new VivoTime();
        newTime.setToNow();

        //2. 比较当前月份与上次月份是否相同，如果相同，则将月份填充并显示。 如果不同则加载动效
        boolean isUseAnim;

        // Same year and month: the title and grid are refreshed in place with no animation.
        if (mCurrentTime.getYear() == newTime.getYear()
                && mCurrentTime.getMonth() == newTime.getMonth()) {
            tvMonthText.setText(mMonthString);
            calendarMonthView.setDateChange(true);
            calendarMonthView.resetMonth(CalendarUtils.getCurrentTimezone(mContext, null));


            calendarMonthView.setIsNight(mIsNight);
            isUseAnim = false;
        } else {
            // Stored before the snapshot, so the next call in this month takes the in-place path.
            mCurrentTime.setToNow();

            //3. 对日历进行截图
            mBitmap = getViewBitmap(calendarMonthView);


            //4. 该截图刚开始用来展示，渐变透明消失
            if (mBitmap != null && !mBitmap.isRecycled()) {
                isUseAnim = true;
                mAnimImage.setImageBitmap(mBitmap);
                mAnimImage.setVisibility(View.VISIBLE);
                mAnimImage.setAlpha(1.0f);

                mAnimMonthText.setText(tvMonthText.getText().toString());
                mAnimMonthText.setVisibility(View.VISIBLE);
                mAnimMonthText.setAlpha(1.0f);
            } else {
                // Without a usable snapshot the new month is shown directly with no fade.
                isUseAnim = false;
            }

            //5. 本身日历和描述文字，刚开始展示的时候会透明，随着截图消失渐变显示
            tvMonthText.setText(mMonthString);

            calendarMonthView.resetMonth(CalendarUtils.getCurrentTimezone(mContext, null));

            calendarMonthView.setIsNight(mIsNight);
        }


        // The real views start transparent and are raised to the spring value by
        // startAlphaAndBlurAnim, with blur radius 50.
        if (isUseAnim) {
            //6.开启动效
            ((View) calendarMonthView).setVisibility(View.VISIBLE);
            ((View) calendarMonthView).setAlpha(0.0f);
            tvMonthText.setAlpha(0.0f);

            startAlphaAndBlurAnim(50, calendarMonthView, tvMonthText, mAnimImage, mAnimMonthText, new PropertyAnimator.AnimatorEndListener() {
                @Override
                public void onAnimationEnd(PropertyAnimator propertyAnimator, boolean canceled, float value, float velocity) {
                    //7.动效结束，释放资源

                    mIsAnim = false;
                    mAnimImage.setVisibility(View.GONE);

                    ((View) calendarMonthView).setVisibility(View.VISIBLE);


                    // Reapplies the latest text and month, which may have come in while the
                    // animation was running.
                    tvMonthText.setText(mMonthString);
                    calendarMonthView.resetMonth(CalendarUtils.getCurrentTimezone(mContext, null));
                    calendarMonthView.setIsNight(mIsNight);

                    if (mBitmap != null && !mBitmap.isRecycled()) {
                        CalendarLogger.logVerbose(TAG, "updateViewWithAnim onAnimationEnd mBitmap: " + mBitmap);
                        mBitmap.recycle();
                        mBitmap = null;
                    }
                }
            });
        }

    }

    @RemotableViewMethod
    public void updateViewColor(int mode) {
        if (isSimpleMode()) {
            updateViewColorByLauncher(0);
        } else {
            updateViewColorByDefault(0);
        }
    }

    /**
     * The mode argument is not used. Night colors apply when the system is in dark mode or
     * mIsNight is set; for example a light system with mIsNight true still gets night colors.
     */
    @Override
    public void updateViewColorByDefault(int mode) {
        CalendarLogger.logVerbose(TAG, "updateViewColorByDefault");

        if (rlWidgetHost == null || calendarMonthView == null) {
            initView();
        }

        boolean isNightStyle = true;
        if (!isDarkMode() && !mIsNight) {
            isNightStyle = false;
        }

        if (isNightStyle) {
            setWidgetHostBackgroundColor(getColor(R.color.common_widget_bg_night));
            tvDay0.setTextColor(getColor(R.color.common_primary_color_night));
            tvDay1.setTextColor(getColor(R.color.common_primary_color_night));
            tvDay2.setTextColor(getColor(R.color.common_primary_color_night));
            tvDay3.setTextColor(getColor(R.color.common_primary_color_night));
            tvDay4.setTextColor(getColor(R.color.common_primary_color_night));
            tvDay5.setTextColor(getColor(R.color.common_primary_color_night));
            tvDay6.setTextColor(getColor(R.color.common_primary_color_night));
            tvMonthText.setTextColor(getColor(R.color.common_month_text_color_night));
            calendarMonthView.resetDefaultColor(true);
            return;
        }
        setWidgetHostBackgroundColor(getColor(R.color.common_widget_bg));
        tvDay0.setTextColor(getColor(R.color.common_primary_color));
        tvDay1.setTextColor(getColor(R.color.common_primary_color));
        tvDay2.setTextColor(getColor(R.color.common_primary_color));
        tvDay3.setTextColor(getColor(R.color.common_primary_color));
        tvDay4.setTextColor(getColor(R.color.common_primary_color));
        tvDay5.setTextColor(getColor(R.color.common_primary_color));
        tvDay6.setTextColor(getColor(R.color.common_primary_color));
        tvMonthText.setTextColor(getColor(R.color.common_month_text_color));
        calendarMonthView.resetDefaultColor(false);
    }

    /**
     * Background uses the icon back color, labels and the month grid use the fore color, and the
     * month title uses a color that CalendarUtils.toHexColor derives from the fore color.
     */
    @Override
    public void updateViewColorByLauncher(int mode) {
        int iconBackColor = getIconBackColor();
        int iconForeColor = getIconForeColor();
        int iconMainColor = getIconMainColor();
        CalendarLogger.logVerbose(TAG, "updateViewColorByLauncher backColor = " + iconBackColor + ", foreColor = " + iconForeColor + ", mainColor = " + iconMainColor);

        if (rlWidgetHost == null || calendarMonthView == null) {
            initView();
        }

        calendarMonthView.setColorByLauncher(iconForeColor, iconMainColor);
        setWidgetHostBackgroundColor(iconBackColor);

        tvDay0.setTextColor(iconForeColor);
        tvDay1.setTextColor(iconForeColor);
        tvDay2.setTextColor(iconForeColor);
        tvDay3.setTextColor(iconForeColor);
        tvDay4.setTextColor(iconForeColor);
        tvDay5.setTextColor(iconForeColor);
        tvDay6.setTextColor(iconForeColor);
        tvMonthText.setTextColor(CalendarUtils.toHexColor(iconForeColor, "1A"));
    }
}
