/*
 * Holds a grid configuration: an adapter name, a reference mode, a view id for component
 * measurement, five GridOps and a set of change listeners. The rule's own setters are private, so
 * values come from the nested Builder. It writes each setting to the rule and to the matching op
 * builders, then adds the built ops in the order 1, 2, 4, 8, 16. BreakPointFilter scans the ops in
 * that order to pick one by width, and applyTo hands the picked op to every registered listener.
 */
package grid.rules;

import java.util.ArrayList;

import app.gridlayout.GridOp;
import app.gridlayout.GridOpListener;

public class GridRule {
    /**
     * These defaults apply when the Builder never sets the adapter or the reference.
     */
    private String adapter  = "spring";
    private String reference = "window";
    /**
     * This list is filled only by build, in the order 1, 2, 4, 8, 16. getGridOps returns this same
     * list, so callers share it.
     */
    private final ArrayList gridOps  = new ArrayList();
    private final ArrayList filters = new ArrayList();
    /**
     * This stays 0 until setMode is called through the Builder.
     */
    private int mode;

    private void addGridOp(GridOp gridOp) {    // 添加该BreakPoint的GridOp(1,2,4,8,16)
        gridOps.add(gridOp);
    }

    private void setAdapter(String str) {    //适配器，“spring”、“indent”、“permut”。这个参数很重要。
        adapter = str;
    }

    private void setReference(String str) {    // "window":窗口大小改变生效，"component":布局大小改变是生效
        reference = str;
    }

    private void setMode(int id) {    // "component"时，宽度所参照的布局id
        mode = id;
    }

    public void addFilter(GridOpListener gridOpListener){
        // contains compares with equals, so a listener is registered only once. A null entry can
        // be added once and is then skipped by applyTo.
        if(!filters.contains(gridOpListener)){
            filters.add(gridOpListener);
        }
    }

    public String getAdapter() {
        return adapter;
    }

    public ArrayList getGridOps() {
        return gridOps;
    }

    public String getReference() {
        return reference;
    }

    public int getMode() {
        return mode;
    }

    public void applyTo(GridOp gridOp) {
        // Listeners are called in registration order, directly on the caller's thread.
        for (GridOpListener gridOpListener : (ArrayList<GridOpListener>) filters) {
            if (gridOpListener != null) {
                gridOpListener. onGridOpChange(gridOp);
            }
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("GridRule{");
        // i counts only non-null ops, so the labels stay consecutive.
        int i = 0;
        for (GridOp gridOp : (ArrayList<GridOp>) gridOps) {
            if (gridOp != null) {
                sb.append("gridOp");
                sb.append(i);
                sb.append("=");
                sb.append(gridOp.toString());
                sb.append("\n");
                i ++;
            }
        }
        if (reference != null) {
            sb.append(", reference=");
            sb.append(reference.toString());
            sb.append("\n");
        }
        if (adapter != null) {
            sb.append(", adapter=");
            sb.append(adapter.toString());
            sb.append("\n");
        }

        sb.append('}');
        return sb.toString();
    }


    public static class Builder {
        /**
         * Each Builder has one rule, and build adds to that same instance, so calling build a
         * second time appends five more ops to it.
         */
        GridRule rule = new GridRule();
        /**
         * The numbers 1, 2, 4, 8 and 16 identify the five ops that the setters below address.
         */
        GridOp.Builder oneOp = new GridOp.Builder(1);
        GridOp.Builder twoOp = new GridOp.Builder(2);
        GridOp.Builder fourOp = new GridOp.Builder(4);
        GridOp.Builder eightOp = new GridOp.Builder(8);
        GridOp.Builder sixteenOp = new GridOp.Builder(16);

        public Builder setAdapter(String adapter) {
            // The adapter goes to the rule, where BreakPointFilter uses it to choose the layout
            // adapter, and to every op builder. It must be set before build to reach the ops.
            rule.setAdapter(adapter);
            oneOp.adapter(adapter);
            twoOp.adapter(adapter);
            fourOp.adapter(adapter);
            eightOp.adapter(adapter);
            sixteenOp.adapter(adapter);
            return this;
        }

        /**
         * Ops are built from their builders' state at this moment; settings made afterwards reach
         * the rule but not the ops.
         */
        public GridRule build() {
            rule.addGridOp(oneOp.build());
            rule.addGridOp(twoOp.build());
            rule.addGridOp(fourOp.build());
            rule.addGridOp(eightOp.build());
            rule.addGridOp(sixteenOp.build());
            return rule;
        }

        /**
         * This writes column on the 2, 4 and 8 builders, the same setter that setMaxValues uses
         * for them.
         */
        public Builder setBaseValues(int gridOffset2, int gridOffset4, int gridOffset8) {
            twoOp.column(gridOffset2);
            fourOp.column(gridOffset4);
            eightOp.column(gridOffset8);
            return this;
        }

        /**
         * Sets column on all five builders, op 1 through op 16 in argument order.
         */
        public Builder setMaxValues(int gridGutter1, int gridGutter2, int gridGutter4, int gridGutter8, int gridGutter16) {
            oneOp.column(gridGutter1);
            twoOp.column(gridGutter2);
            fourOp.column(gridGutter4);
            eightOp.column(gridGutter8);
            sixteenOp.column(gridGutter16);
            return this;
        }

        /**
         * Sets gutter on the 2, 4 and 8 builders; setRangeValues writes gutter on all five.
         */
        public Builder setMinValues(int gridGutter2, int gridGutter4, int gridGutter8) {
            twoOp.gutter(gridGutter2);
            fourOp.gutter(gridGutter4);
            eightOp.gutter(gridGutter8);
            return this;
        }

        public Builder setRangeValues(int gridGutter1, int gridGutter2, int gridGutter4, int gridGutter8, int gridGutter16) {
            oneOp.gutter(gridGutter1);
            twoOp.gutter(gridGutter2);
            fourOp.gutter(gridGutter4);
            eightOp.gutter(gridGutter8);
            sixteenOp.gutter(gridGutter16);
            return this;
        }

        public Builder setScale(float gridPercent8) {    // 主屏幕GridOp(8)模式的宽占用比例
            eightOp.span(gridPercent8);
            return this;
        }

        public Builder setScaleAlign(float gridPercent8,int gridOffset8) {    // 主屏幕GridOp(8)模式的宽占用比例,主屏幕方向左边偏移格子数
            eightOp.span(gridPercent8).offset(gridOffset8);
            return this;
        }

        public Builder setScaleAlignGravity(float gridPercent8,int gridOffset8,int gravity) {    // 主屏幕GridOp(8)模式的宽占用比例,主屏幕方向左边偏移格子数,方向
            eightOp.span(gridPercent8).offset(gridOffset8).order(gravity);
            return this;
        }

        /**
         * Sets margin on ops 2, 4 and 8; setAllOffsets covers all five.
         */
        public Builder setOffsets(int margin2, int margin4, int margin8) {
            twoOp.margin(margin2);
            fourOp.margin(margin4);
            eightOp.margin(margin8);
            return this;
        }

        public Builder setAllOffsets(int gridMargin1, int gridMargin2, int gridMargin4, int gridMargin8, int gridMargin16) {
            oneOp.margin(gridMargin1);
            twoOp.margin(gridMargin2);
            fourOp.margin(gridMargin4);
            eightOp.margin(gridMargin8);
            sixteenOp.margin(gridMargin16);
            return this;
        }

        public Builder setPrimaryScale(float gridPercent16) {    // 主屏幕主格GridOp(16)模式的宽占用比例
            sixteenOp.span(gridPercent16);
            return this;
        }

        public Builder setPrimaryScaleAlign(float gridPercent16,int gridOffset16) {    // 主屏幕主格GridOp(16)模式的宽占用比例,主屏幕方向左边偏移格子数
            sixteenOp.span(gridPercent16).offset(gridOffset16);
            return this;
        }

        public Builder setSecondaryScale(float gridPercent4) {    // 主屏幕GridOp(4)模式的宽占用比例
            fourOp.span(gridPercent4);
            return this;
        }

        public Builder setSecondaryScaleAlign(float gridPercent4,int gridOffset4) {    // 主屏幕GridOp(4)模式的宽占用比例,主屏幕方向左边偏移格子数
            fourOp.span(gridPercent4).offset(gridOffset4);
            return this;
        }

        public Builder setSecondaryScaleFull(float gridPercent4,int gridOffset4,int gravity) {    // 主屏幕GridOp(4)模式的宽占用比例,主屏幕方向左边偏移格子数,方向
            fourOp.span(gridPercent4).offset(gridOffset4).order(gravity);
            return this;
        }

        public Builder setOneScale(float gridPercent1) {    // 主屏幕GridOp(1)模式的宽占用比例
            oneOp.span(gridPercent1);
            return this;
        }

        public Builder setOneScaleAlign(float gridPercent1,int gridOffset1) {    // 主屏幕GridOp(1)模式的宽占用比例,主屏幕方向左边偏移格子数
            oneOp.span(gridPercent1).offset(gridOffset1);
            return this;
        }

        public Builder setOneScaleFull(float gridPercent1,int gridOffset1,int gravity) {    // 主屏幕GridOp(1)模式的宽占用比例,主屏幕方向左边偏移格子数,方向
            oneOp.span(gridPercent1).offset(gridOffset1).order(gravity);
            return this;
        }

        public Builder setTag(String tag) {    // "window":窗口大小改变生效，"component":布局大小改变是生效
            // The reference goes to the rule, where BreakPointFilter reads it to choose window or
            // component measurement, and to each op builder.
            rule.setReference(tag);
            oneOp.reference(tag);
            twoOp.reference(tag);
            fourOp.reference(tag);
            eightOp.reference(tag);
            sixteenOp.reference(tag);
            return this;
        }

        /**
         * The id of the view whose width a "component" rule follows. BreakPointFilter looks it up
         * in the root view.
         */
        public Builder setMode(int mode) {
            rule.setMode(mode);
            return this;
        }

        /**
         * This setter and the next two write span, offset and order on op 2.
         */
        public Builder setThreeScale(float gridPercent2) {    // 主屏幕GridOp(2)模式的宽占用比例
            twoOp.span(gridPercent2);
            return this;
        }

        public Builder setThreeScaleAlign(float gridPercent2,int gridOffset2) {    // 主屏幕GridOp(2)模式的宽占用比例,主屏幕方向左边偏移格子数
            twoOp.span(gridPercent2).offset(gridOffset2);
            return this;
        }

        public Builder setThreeScaleFull(float gridPercent2,int gridOffset2,int gravity) {    // 主屏幕GridOp(2)模式的宽占用比例,主屏幕方向左边偏移格子数,方向
            twoOp.span(gridPercent2).offset(gridOffset2).order(gravity);
            return this;
        }
    }

}
