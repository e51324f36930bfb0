package config;

/**
 * Stand-in for the UI kit's motion text settings: digits in the text's own direction, ASCII
 * digits (mode 0, 1 for Myanmar), plain style, no highlight.
 */
public class NumberChangeConfig {
    private int digitMode;

    public boolean isRtlDigits() {
        return false;
    }

    public int getDigitMode() {
        return digitMode;
    }

    public void setDigitMode(int digitMode) {
        this.digitMode = digitMode;
    }

    public int getStyleType() {
        return 0;
    }

    public boolean isHighlightEnabled() {
        return false;
    }
}
