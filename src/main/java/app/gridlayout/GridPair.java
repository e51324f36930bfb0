/*
 * Describes one view's placement in the grid: span in columns, offset, order and a fixed-width
 * flag, with chaining setters. ViewBreakPointChangeListener uses order to set visibility. When the
 * fixed-width flag is set, it uses span as a pixel width.
 */
package app.gridlayout;

public class GridPair {

    private boolean fixedWidth;
    private int offset;
    private int order;
    private float span;

    public int getOffset() {
        return this.offset;
    }

    public int getOrder() {
        return this.order;
    }

    public float getSpan() {
        return this.span;
    }

    public boolean isFixedWidth() {
        return this.fixedWidth;
    }

    public GridPair setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public GridPair setOrder(int order) {
        this.order = order;
        return this;
    }

    public GridPair setSpan(float span) {
        this.span = span;
        return this;
    }

    @Override
    public String toString() {
        return "GridPair{" +
                ", span=" + span +
                ", offset=" + offset +
                ", order=" + order +
                ", isFixedWidth=" + fixedWidth +
                '}';
    }
}
