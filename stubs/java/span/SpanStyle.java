package span;

import config.NumberChangeConfig;

/**
 * Stand-in for the UI kit's motion text: how changing digits are drawn. Only the roll direction
 * (down, else up) changes the drawing here; no style type, highlight or config setting does.
 */
public class SpanStyle {
    private final boolean down;

    public SpanStyle(int styleType, boolean down, boolean highlight) {
        this.down = down;
    }

    public void applyConfig(NumberChangeConfig config) {
    }

    public boolean isDown() {
        return down;
    }
}
