package snap;

import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Stand-in for the spring kit's snap helper, which settles a list on an item after a fling:
 * androidx's LinearSnapHelper.
 */
public class FlingSnapHelper extends LinearSnapHelper {
}
