/*
 * LayoutAdapter that never builds a grid layout: createLayout always returns null.
 */
package layout.adapter;

import app.gridlayout.BreakPoint;

import grid.GridLayoutListener;

public class EmptyLayoutAdapter implements LayoutAdapter {
    @Override
    public GridLayoutListener createLayout(int screenWidthDp, BreakPoint breakPoint) {
        return null;
    }
}
