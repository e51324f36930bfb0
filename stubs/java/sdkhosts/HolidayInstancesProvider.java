package sdkhosts;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the system calendar's holiday provider (authority com.<v>.calendar.holiday),
 * serving the festival instances inserted into it. holiday_instances takes the first and last
 * Julian day as its two selection arguments; holiday_instances/byday/START/END takes them from
 * the path and applies the caller's selection and order on top.
 */
public class HolidayInstancesProvider extends TableProvider {
    public HolidayInstancesProvider() {
        super("holiday_instances", "nameShort TEXT, nameShort_hk TEXT, nameShort_tw TEXT, startJulianDay INTEGER,"
                + " priority INTEGER, showUnderDate INTEGER, holidayCategory INTEGER, state INTEGER");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        String range = "startJulianDay BETWEEN ? AND ?";
        if (segments.size() == 4 && "byday".equals(segments.get(1))) {
            List<String> args = new ArrayList<>(segments.subList(2, 4));
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
            String where = TextUtils.isEmpty(selection) ? range : range + " AND " + selection;
            return super.query(uri, projection, where, args.toArray(new String[0]), sortOrder);
        }
        return super.query(uri, projection, range, selectionArgs, sortOrder);
    }
}
