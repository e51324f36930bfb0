package snap;

import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Stand-in for the spring kit's patched pager snap helper: androidx's PagerSnapHelper that also
 * keeps the velocity of the last fling it settled (on the axis that moved most), which the
 * nested scroll layout hands on to its spring back.
 */
public class VivoPagerSnapHelper extends PagerSnapHelper {
    private int lastFlingVelocity;

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        lastFlingVelocity = Math.abs(velocityX) > Math.abs(velocityY) ? velocityX : velocityY;
        return super.onFling(velocityX, velocityY);
    }

    public int getLastFlingVelocity() {
        return lastFlingVelocity;
    }
}
