/*
 * Draws one circle sized to the view's width, in a color the widget host sets through the
 * remotable setColor method. The paint starts transparent, so nothing shows until a color arrives,
 * and onSizeChanged stores the width that onDraw uses for the circle's center and radius.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.RemoteViews;

import com.vivo.widget.calendar.R;

@RemoteViews.RemoteView
public class CalendarColor extends View {
    private static final String TAG = "CalendarColor";

    private Context mContext;

    private Paint mLinePaint;

    private int mWidth;

    private int mHeight;

    private float mStrokeWidth;

    public CalendarColor(Context context) {
        super(context);
    }

    /**
     * Of the three constructors, only this one calls init and creates the paint; the other two
     * leave mLinePaint null.
     */
    public CalendarColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CalendarColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        mStrokeWidth = mContext.getResources().getDimension(R.dimen.agenda_widget_line_width);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Center and radius both come from the width, so a 20-pixel-wide view gets a circle at
        // (10, 10) with radius 10, and the height plays no part.
        canvas.drawCircle(mWidth / (float) 2, mWidth / (float) 2, mWidth / (float) 2, mLinePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mLinePaint.setStrokeWidth(w);
    }

    @RemotableViewMethod
    public void setColor(int color) {
        // The null check covers views built by a constructor that skips init, where no paint
        // exists yet.
        if (mLinePaint != null) {
            mLinePaint.setColor(color);
            invalidate();
        }
    }
}
