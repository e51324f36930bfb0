/*
 * Picks the grid operation that fits a measured width and passes it to the rule's listeners when
 * the pick changes. setGridRule must come first: it stores the rule and chooses the layout
 * adapter, and applyFilter does nothing while no rule is set. applyFilter measures the window or a
 * referenced view, converts the pixels to density-independent values and finds the first covering
 * GridOp. It then configures that op through the adapter and calls GridRule.applyTo only when the
 * op's position changed or the call is forced.
 */
package grid.rules;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.originui.core.utils.VLogUtils;
import com.originui.core.utils.VViewUtils;

import java.util.ArrayList;

import app.gridlayout.GridOp;
import app.viewport.BreakPointValues;
import app.viewport.ViewportInfo;

import layout.adapter.EmptyLayoutAdapter;
import layout.adapter.LayoutAdapter;
import layout.adapter.SpringLayoutAdapter;
import layout.adapter.StubLayoutAdapter;

public class BreakPointFilter implements BreakPointListener{
    private View view;
    private Context context;
    private int breakPointWidth;
    private GridRule gridRule;

    /**
     * This is the position of the last op applied. It starts at -1, so the first op configured is
     * applied unless its own position is -1.
     */
    private int lastValue = -1;
    private float density;
    private LayoutAdapter strategy;
    private int breakPointValue;

    public BreakPointFilter(View view, Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        this.view = view;
        this.context = context;
    }

    @Override
    public boolean filter(int selfWidth, Configuration configuration, ViewportInfo viewport, Object host) {
        return applyFilter(selfWidth,configuration,viewport,host,false);
    }

    private GridOp findGridOp(int i) {
        GridOp gridOp = null;
        // Ops are scanned in list order, and the first whose upper bound is at least i wins. The
        // result is null when i exceeds every bound, and then no op is applied.
        for (GridOp gridOpInside : (ArrayList<GridOp>) gridRule.getGridOps()) {
            if (i <= gridOpInside.getBreakPoint().getUpperBound()) {
                gridOp = gridOpInside;
                break;
            }
        }
        return gridOp;
    }

    /**
     * 网格规则
     * @param gridRule
     */
    public void setGridRule(GridRule gridRule) {
        this.gridRule = gridRule;
        LayoutAdapter layoutAdapter = null;

        // Unknown adapter names fall back to the spring adapter, as "spring" itself does.
        switch (gridRule.getAdapter()) {
            case "spring":
                layoutAdapter = new SpringLayoutAdapter();
                break;
            case "indent":
                layoutAdapter = new EmptyLayoutAdapter();
                break;
            case "permut":
                layoutAdapter = new StubLayoutAdapter();
                break;
            default:
                layoutAdapter = new SpringLayoutAdapter();
                break;
        }
        this.strategy = layoutAdapter;

    }

    /**
     * 核心窗口大小&排版自适应计算逻辑
     */
    public boolean applyFilter(int selfWidth, Configuration configuration, ViewportInfo viewportInfo, Object host,boolean force) {
        boolean refresh = false;
        if ((gridRule != null) && (breakPointWidth != selfWidth) && (viewportInfo != null)) {
            // The dpi is scaled so that 160 dpi gives 1.0. For example, 480 dpi gives 3.0, so a
            // 1080 px window maps to a value of 360.
            density = BreakPointValues.getDensityDpi() / 160.0f;

            // -1 and -2 request window and component measurement, and each applies only when the
            // rule's reference matches. If neither matches, both widths keep their previous
            // values.
            if ((selfWidth == -1) && TextUtils.equals(gridRule.getReference(), "window")) {    //窗口大小改变生效，且窗口大小改变
                // breakPointWidth uses the resources' display density, while breakPointValue uses
                // the BreakPointValues density; the lookup uses the latter and the layout uses the
                // former.
                breakPointWidth = Math.round(viewportInfo.getWindowWidth() / context.getResources().getDisplayMetrics().density);    // 宽度，dp版本
                breakPointValue = Math.round(viewportInfo.getWindowWidth() / density);
            } else if ((selfWidth == -2) && TextUtils.equals(gridRule.getReference(), "component")) {    //布局大小改变生效
                float with;
                try {
                    with = view.getRootView().findViewById(gridRule.getMode()).getWidth() -
                            view.getRootView().findViewById(gridRule.getMode()).getPaddingStart() -
                            view.getRootView().findViewById(gridRule.getMode()).getPaddingEnd();
                } catch (Exception e) {
                    // If the lookup from the root view throws, for example because the id is not
                    // found there, the same id is looked up in the activity's decor view. Without
                    // an activity the call reports no change.
                    Activity activity = VViewUtils.getActivityFromContext(view.getContext());
                    VLogUtils.d("filterBreakPoint: " + e.getMessage() + " activity" + activity);
                    if (activity == null) {
                        return false;
                    }
                    with = activity.getWindow().getDecorView().findViewById(gridRule.getMode()).getWidth() -
                            activity.getWindow().getDecorView().findViewById(gridRule.getMode()).getPaddingStart() -
                            activity.getWindow().getDecorView().findViewById(gridRule.getMode()).getPaddingEnd();
                }
                breakPointWidth = Math.round(with / context.getResources().getDisplayMetrics().density);
                breakPointValue = Math.round(with / density);
            }
            GridOp gridOp = findGridOp(breakPointValue);
            //查找到布局规则，才开始执行计算
            if ((gridOp != null) && (breakPointWidth > 0)) {
                // The op's break point is stamped with the rule's adapter and reference before it
                // is configured.
                gridOp.setBreakPoint(gridOp.getBreakPoint().withAdapter(gridRule.getAdapter()).withReference(gridRule.getReference()));
                //核心计算自适应方法
                gridOp.configure(breakPointWidth, strategy.createLayout(breakPointWidth, gridOp.getBreakPoint()));
                VLogUtils.d("mLastValue=" + lastValue + " result.getValue()=" + gridOp.getPosition() + " mWidth=" + breakPointWidth
                        + " mWidthFilterOp=" + breakPointValue);
                // The single | does not short-circuit; either a new position or force applies the
                // op and returns true.
                if ((lastValue != gridOp.getPosition()) | force) {
                    lastValue = gridOp.getPosition();
                    gridRule.applyTo(gridOp);
                    return true;
                }
            }

        }
        return refresh;
    }

    @Override
    public GridRule getGridRule() {
        return gridRule;
    }
}
