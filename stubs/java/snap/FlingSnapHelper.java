package snap;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the spring kit's snap helper, which settles a list on an item after a fling:
 * androidx's LinearSnapHelper. stopSnap stops the settling scroll of the list it is attached to.
 */
public class FlingSnapHelper extends LinearSnapHelper {
    private RecyclerView recyclerView;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    public void stopSnap() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }
}
