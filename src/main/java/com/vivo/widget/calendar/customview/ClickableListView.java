/*
 * Extends ListView so a single tap is reported to a listener either as a tap on an item position
 * or as a tap on empty space. A GestureDetector sees every touch event first. When it recognises a
 * single tap, the tap is consumed and the list's own touch handling is skipped for it. All other
 * events fall through to the normal ListView behaviour.
 */
package com.vivo.widget.calendar.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class ClickableListView extends ListView {

    public interface UserClickListener {
        void onItemClick(int position);
        void onBlankClick();
    }

    private GestureDetector gestureDetector;

    private UserClickListener userClickListener;

    public ClickableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector(context);
    }

    public ClickableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public ClickableListView(Context context) {
        super(context);
        initGestureDetector(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A true result means the detector handled a single tap, so the event does not reach
        // ListView's own click or scroll handling.
        if (gestureDetector.onTouchEvent(e)) {
            return true;
        }
        return super.onTouchEvent(e);
    }

    public void setUserClickListener(UserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // pointToPosition returns -1 when the point lies outside every visible row. That
                // case is reported as a blank click, and any other result as an item click.
                int itemPosition = ClickableListView.this.pointToPosition((int) e.getX(), (int) e.getY());
                if (itemPosition == -1 && userClickListener != null) {
                    userClickListener.onBlankClick();
                }
                if (itemPosition != -1 && userClickListener != null) {
                    userClickListener.onItemClick(itemPosition);
                }
                // The tap is consumed even when no listener is set.
                return true;
            }
        });
    }
}
