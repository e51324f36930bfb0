/*
 * Applies a GridOp to one view's margin layout params: order decides visibility, span becomes the
 * width and offset becomes the left margin. Column width and gutter come from the op's layout
 * listener, and the gutter is converted from dp to pixels.
 */
package app.gridlayout;

import android.view.View;
import android.view.ViewGroup;

import com.originui.core.utils.VLogUtils;
import com.originui.core.utils.VPixelUtils;

public class ViewBreakPointChangeListener implements GridOpListener {

    private View view;

    public ViewBreakPointChangeListener(View view) {
        this.view = view;
    }

    @Override
    public void onGridOpChange(GridOp gridOp) {
        float span = gridOp.getGridPair().getSpan();
        int column = gridOp.getGridLayout().getColumnWidth();
        int gutter = VPixelUtils.dp2Px(gridOp.getGridLayout().getGutter());
        boolean isFixedWidth = gridOp.getGridPair().isFixedWidth();
        int offset = gridOp.getGridPair().getOffset();
        // An offset smaller than the breakpoint's column count is a number of columns and is
        // turned into pixels; larger values are used as pixels. For example, with 4 columns of
        // width 80, offset 2 becomes 160.
        if (offset < gridOp.getBreakPoint().getColumn()) {
            offset *= column;
        }
        // Order zero leaves the view's visibility as it is.
        if (gridOp.getGridPair().getOrder() < 0) {
            view.setVisibility(View.GONE);
        } else if (gridOp.getGridPair().getOrder() > 0) {
            view.setVisibility(View.VISIBLE);
        }
        try {
            // A non-fixed width spans "span" columns plus the gutters between them.
            if (!isFixedWidth) {
                // For example, span 3 with column 80 and gutter 16 gives 16*2 + 80*3 = 272 pixels.
                span = ((float) gutter * (span - 1.0f)) + (((float) column) * span);
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.width = (int) span;
            marginLayoutParams.leftMargin = offset;
            view.setLayoutParams(marginLayoutParams);
        } catch (Exception e) {
            VLogUtils.e("ViewBreakPointChangeListener", "onBreakPointChange  error：", e);
        }
    }

}
