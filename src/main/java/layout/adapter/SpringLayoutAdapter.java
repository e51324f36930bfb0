/*
 * Builds a GridLayoutListener from a width in dp and a breakpoint: the width is converted to
 * pixels with VPixelUtils.dp2Px and passed in two argument positions, while level, column, gutter,
 * margin and span come straight from the breakpoint. Screen density is read only for the log line.
 */
package layout.adapter;

import android.content.res.Resources;

import com.originui.core.utils.VPixelUtils;

import app.gridlayout.BreakPoint;

import grid.GridLayoutListener;
import grid.GridLog;

public class SpringLayoutAdapter implements LayoutAdapter {
    private static final String TAG = "SpringLayoutAdapter";

    @Override
    public GridLayoutListener createLayout(int value, BreakPoint breakPoint) {
        float density = Resources.getSystem()
                .getDisplayMetrics().density;
        // The int width is widened to float before the dp-to-pixel conversion.
        float valueDp = value;
        GridLog.log(TAG, ""+density+",value="+value+","+VPixelUtils.dp2Px(valueDp)+",getMargin="+breakPoint.getMargin()+","
                +"getGutter="+breakPoint.getGutter()+",getColumn="+breakPoint.getColumn()+","+
                breakPoint.getMargin());
        return new GridLayoutListener(
                VPixelUtils.dp2Px(valueDp),
                breakPoint.getLevel(),
                VPixelUtils.dp2Px(valueDp),
                breakPoint.getColumn(),
                breakPoint.getGutter(),
                breakPoint.getMargin(),
                breakPoint.getSpan());
    }
}
