/*
 * Holds grid settings for one breakpoint level: width value, column count, span, margin and
 * gutter. The constructor stores the level and immediately fills in defaults from
 * BreakPointPresets. The chaining setters then let callers override any of them.
 */
package app.gridlayout;

public class BreakPoint {

    private String adapter;
    private int column;
    private int columnValue;
    private int gutter;
    private int level;
    private int margin;
    private String reference;
    private int referenceComponentId;
    private int span;
    private int value;

    /**
     * The level must be set before applyPreset runs, because the preset switch reads getLevel. A
     * level with no preset leaves every numeric setting at zero.
     */
    public BreakPoint(int breakPoint) {
        this.level = breakPoint;
        BreakPointPresets.applyPreset(this);
    }

    public int getColumn() {
        return this.column;
    }

    public int getGutter() {
        return this.gutter;
    }

    public int getLevel() {
        return this.level;
    }

    public int getMargin() {
        return this.margin;
    }

    public int getSpan() {
        return this.span;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Each setter returns this so calls can chain, as BreakPointPresets does. adapter and
     * reference are only stored here and printed by toString.
     */
    public BreakPoint setAdapter(final String adapter) {
        this.adapter = adapter;
        return this;
    }

    public BreakPoint setColumn(int column) {
        this.column = column;
        return this;
    }

    public BreakPoint setGutter(int gutter) {
        this.gutter = gutter;
        return this;
    }

    public BreakPoint setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BreakPoint setReference(final String reference) {
        this.reference = reference;
        return this;
    }

    public BreakPoint setSpan(int span) {
        this.span = span;
        return this;
    }

    public BreakPoint setValue(int value) {
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        return "BreakPoint{" +
                "level=" + level +
                ", adapter=" + adapter +
                ", reference=" + reference +
                ", referenceComponentId=" + referenceComponentId +
                ", value=" + value +
                ", column=" + column +
                ", gutter=" + gutter +
                ", margin=" + margin +
                ", columnValue=" + columnValue +
                '}';
    }

}
