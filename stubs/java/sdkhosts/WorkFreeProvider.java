package sdkhosts;

/**
 * Stand-in for the system calendar's work-free provider (com.<v>.calendar.WorkFreeProvider/all):
 * serves the inserted rows of year, day of year, work and free flags and version.
 */
public class WorkFreeProvider extends TableProvider {
    public WorkFreeProvider() {
        super("workfree", "year INTEGER, date INTEGER, work INTEGER, free INTEGER, version INTEGER");
    }
}
