package sdkhosts;

/**
 * Stand-in for the system calendar's first-day-of-week provider
 * (com.<v>.calendar.FirstDayOfWeekProvider/first_day_of_week): serves the inserted values.
 */
public class FirstDayOfWeekProvider extends TableProvider {
    public FirstDayOfWeekProvider() {
        super("first_day_of_week", "first_day_of_week INTEGER");
    }
}
