/*
 * Turns single taps on a VRecyclerView into calls of a View.OnClickListener by feeding its touch
 * events to a GestureDetector. Only onSingleTapUp acts. It reports the click with the recycler
 * view itself, not the touched child, so the listener cannot tell which item was tapped.
 */
package calendar.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.originui.widget.recyclerview.VRecyclerView;

public abstract class RecyclerViewUtils {

    public static void setRecyclerItemClickListener(final VRecyclerView recyclerView, final View.OnClickListener clickListener) {
        if (recyclerView == null || clickListener == null) {
            return;
        }
        final GestureDetector gestureDetector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning false leaves the gesture unclaimed. The detector still sees
                        // later events because the touch listener passes it every event.
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (clickListener != null) {
                            clickListener.onClick(recyclerView);
                        }
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        return false;
                    }
                });
        // Replaces any touch listener already set on the view.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!(v instanceof VRecyclerView)) {
                    return false;
                }
                // The detector's callbacks all return false, so this usually returns false and the
                // list still handles the event for scrolling.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

}
