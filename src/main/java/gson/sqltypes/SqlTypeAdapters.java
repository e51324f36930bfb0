/*
 * Checks once, at class load, whether java.sql.Date is available, and only then publishes date
 * types and Gson adapter factories for the SQL date, time and timestamp classes. When the class is
 * missing, every field is null, so callers should test SQL_TYPES_SUPPORTED before using them.
 */
package gson.sqltypes;

import com.google.gson.TypeAdapterFactory;

import app.date.DateType;

import java.sql.Date;
import java.sql.Timestamp;

public abstract class SqlTypeAdapters {
  
  public static final boolean SQL_TYPES_SUPPORTED;
  static {
    boolean sqlTypesSupported;
    try {
        // Class.forName throws ClassNotFoundException when the runtime lacks the named class.
        Class.forName("java.sql.Date");
        sqlTypesSupported = true;
    } catch (ClassNotFoundException e) {
        sqlTypesSupported = false;
    }
    SQL_TYPES_SUPPORTED = sqlTypesSupported;
  }

  public static DateType sqlDateType;
  public static DateType sqlTimestampType;
  public static TypeAdapterFactory dateAdapterFactory;
  public static TypeAdapterFactory timeAdapterFactory;
  public static TypeAdapterFactory timestampAdapterFactory;

  static {
    if (SQL_TYPES_SUPPORTED) {
      sqlDateType = new DateType(Date.class) {};
      sqlTimestampType = new DateType(Timestamp.class) {};
      dateAdapterFactory = DateTypeAdapter.FACTORY;
      timeAdapterFactory = SqlTimeTypeAdapter.FACTORY;
      timestampAdapterFactory = TimestampTypeAdapter.FACTORY;
    } else {
      sqlDateType = null;
      sqlTimestampType = null;
      dateAdapterFactory = null;
      timeAdapterFactory = null;
      timestampAdapterFactory = null;
    }
  }
}
