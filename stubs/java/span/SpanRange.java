package span;

/**
 * Stand-in for the UI kit's motion text: a range of characters, both ends included.
 */
public class SpanRange {
    private final int start;
    private final int end;

    public SpanRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
