/*
 * Contract that turns a screen width and breakpoint into a GridLayoutListener.
 */
package layout.adapter;

import app.gridlayout.BreakPoint;

import grid.GridLayoutListener;

public interface LayoutAdapter {
    public GridLayoutListener createLayout(int screenWidthDp, BreakPoint breakPoint);
}
