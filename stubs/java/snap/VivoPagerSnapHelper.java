package snap;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the spring kit's patched pager snap helper: androidx's PagerSnapHelper that also
 * keeps the velocity of the last fling it settled (on the axis that moved most), which the
 * nested scroll layout hands on to its spring back. It takes a list over from the snap helper the
 * list had (a ViewPager2 attaches its own).
 */
public class VivoPagerSnapHelper extends PagerSnapHelper {
    private int lastFlingVelocity;

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        lastFlingVelocity = Math.abs(velocityX) > Math.abs(velocityY) ? velocityX : velocityY;
        return super.onFling(velocityX, velocityY);
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getOnFlingListener() != this) {
            recyclerView.setOnFlingListener(null);
        }
        super.attachToRecyclerView(recyclerView);
    }

    public int getLastFlingVelocity() {
        return lastFlingVelocity;
    }
}
