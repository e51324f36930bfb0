/*
 * Holds a child's span, column and gutter for reading. It has only getters and toString, so a new
 * instance reports zeros.
 */
package app.gridlayout;

public class GridChild {

    private float childSpan;
    private float childColumn;
    private int childGutter;

    public float getChildColumn() {
        return this.childColumn;
    }

    public int getChildGutter() {
        return this.childGutter;
    }

    public float getChildSpan() {
        return this.childSpan;
    }

    @Override
    public String toString() {
        return "GridChild{" +
                ", childSpan=" + childSpan +
                ", childColumn=" + childColumn +
                ", childGutter=" + childGutter +
                '}';
    }
}
