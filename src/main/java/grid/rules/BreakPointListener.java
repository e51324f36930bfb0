/*
 * Width callback: filter reports whether a layout was applied, and getGridRule exposes the rule.
 */
package grid.rules;

import android.content.res.Configuration;

import app.viewport.ViewportInfo;

public interface BreakPointListener {
    public boolean filter(int selfWidth, Configuration configuration, ViewportInfo breakPointValues, Object host);
    public GridRule getGridRule();
}
