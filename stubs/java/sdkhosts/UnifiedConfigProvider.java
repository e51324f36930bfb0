package sdkhosts;

import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the maker's unified-config service: serves the config files inserted into it
 * (identifier, fileversion, filecontent). The calendar SDK's selection arguments are
 * {module, type, version, identifier}; rows are picked by the identifier.
 */
public class UnifiedConfigProvider extends TableProvider {
    public UnifiedConfigProvider() {
        super("configs", "identifier TEXT, fileversion TEXT, filecontent BLOB");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return super.query(uri, projection, "identifier = ?", new String[]{selectionArgs[3]}, null);
    }
}
