package gson.sqltypes;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import app.reflect.TypeToken;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Adapter for java.sql.Time. Although this class appears stateless, it is not.
 * DateFormat captures its time zone and locale when it is created, which gives
 * this class state. DateFormat isn't thread safe either, so this class has to
 * synchronize its read and write methods.
 */
final class SqlTimeTypeAdapter extends TypeAdapter {
  /**
   * Returning null for any other raw type lets Gson try its next factory. Each match gets a new
   * adapter and its own format.
   */
  static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      return type.getRawType() == Time.class ? (TypeAdapter<T>) new SqlTimeTypeAdapter() : null;
    }
  };

  /**
   * This is a 12-hour clock with an AM/PM marker. Only the time of day is written, and fields
   * missing from the pattern take their epoch defaults when parsed.
   */
  private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

  private SqlTimeTypeAdapter() {
  }

  @Override public void write(JsonWriter out, Object value) throws IOException {
      Time sqlTime = (Time)value;
      writeTime(out, sqlTime);
  }
  
  /**
   * A JSON null is consumed and read as null. Unparseable text surfaces as JsonSyntaxException.
   */
  @Override public Time read(JsonReader in) throws IOException {
    synchronized (this) {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }

      try {
        java.util.Date date = format.parse(in.nextString());
        return new Time(date.getTime());
      } catch (ParseException e) {
        throw new JsonSyntaxException(e);
      }
    }
  }
  
  /**
   * Shares the instance lock with read, so formatting and parsing never overlap on this format.
   */
  public synchronized void writeTime(JsonWriter out, Time value) throws IOException {
      out.value(value == null ? null : format.format(value));
  }
  
}
