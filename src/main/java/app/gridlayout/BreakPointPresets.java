/*
 * Writes default grid values for a breakpoint level into the given BreakPoint. Levels 1, 2, 4, 8
 * and 16 are handled, and 8 and 16 share the widest preset.
 */
package app.gridlayout;

import grid.BreakPointValues;

public abstract class BreakPointPresets {


    public static void applyPreset(BreakPoint bp) {
        // Any other level matches no case and leaves the BreakPoint unchanged. Every preset sets
        // gutter 8, and levels 2, 4, 8 and 16 take span and margin from BreakPointValues.
        switch (bp.getLevel()) {
            case 1:
                bp.setValue(200).setColumn(2).setSpan(8).setMargin(8).setGutter(8);
                break;
            case 2:
                bp.setValue(480).setColumn(4).setSpan(BreakPointValues.PhoneValues.span).setMargin(BreakPointValues.PhoneValues.margin).setGutter(8);
                break;
            case 4:
                bp.setValue(920).setColumn(8).setSpan(BreakPointValues.TabletValues.span).setMargin(BreakPointValues.TabletValues.margin).setGutter(8);
                break;
            case 8:
            case 16:
                bp.setValue(2000).setColumn(12).setSpan(BreakPointValues.WideValues.span).setMargin(BreakPointValues.WideValues.margin).setGutter(8);
                break;
        }
    }

}
