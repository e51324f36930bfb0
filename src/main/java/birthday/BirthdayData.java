package birthday;

/**
 * What the birthday cache knows of a day.
 */
public final class BirthdayData {
    private BirthdayData() {
    }

    public static class BirthdayInfo {
        // The lunar year that the day falls in; a lunar birthday's age counts in it.
        public final int year;

        public BirthdayInfo(int year) {
            this.year = year;
        }
    }
}
