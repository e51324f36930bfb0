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
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Adapter for java.sql.Date. Although this class appears stateless, it is not.
 * DateFormat captures its time zone and locale when it is created, which gives
 * this class state. DateFormat isn't thread safe either, so this class has to
 * synchronize its read and write methods.
 */
final class DateTypeAdapter extends TypeAdapter {
  /**
   * Returning null for any other raw type lets Gson try its next factory. Each match gets a new
   * adapter, so each Gson has its own format.
   */
  static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      return type.getRawType() == Date.class ? (TypeAdapter<T>) new DateTypeAdapter() : null;
    }
  };

  /**
   * The pattern is an abbreviated month, an unpadded day and a four-digit year, with month names
   * from the default locale at creation.
   */
  private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

  private DateTypeAdapter() {
  }

  /**
   * A value that is not a java.sql.Date throws ClassCastException here.
   */
  @Override public void write(JsonWriter out, Object value) throws IOException {
      Date sqlDate = (Date)value;
      writeDate(out, sqlDate);
  }
  
  /**
   * A JSON null is consumed and read as null. Unparseable text surfaces as JsonSyntaxException.
   */
  @Override public Date read(JsonReader in) throws IOException {
    synchronized (this) {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }

      try {
        java.util.Date date = format.parse(in.nextString());
        return new java.sql.Date(date.getTime());
      } catch (ParseException e) {
        throw new JsonSyntaxException(e);
      }
    }
  }
  
  public synchronized void writeDate(JsonWriter out, Date value) throws IOException {
      out.value(value == null ? null : format.format(value));
  }
  
}
