/*
 * Serializes java.sql.Timestamp by delegating to the Gson instance's adapter for java.util.Date,
 * so timestamps share the date format.
 */
package gson.sqltypes;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import app.reflect.TypeToken;

import java.io.IOException;
import java.sql.Timestamp;

class TimestampTypeAdapter extends TypeAdapter {
  static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      // Returning null for other types lets Gson try the next factory.
      boolean match = (type.getRawType() == Timestamp.class);
      if (!match) {
        return null;
      }
      // The Date adapter is resolved from this Gson instance, so its Date settings apply.
      TypeAdapter adapter = gson.getAdapter(java.util.Date.class);
      return (TypeAdapter<T>)new TimestampTypeAdapter(adapter);
    }
  };

  private final TypeAdapter dateAdapter;

  private TimestampTypeAdapter(TypeAdapter dateAdapter) {
    this.dateAdapter = dateAdapter;
  }

  @Override public void write(JsonWriter out, Object value) throws IOException {
      Timestamp timestamp = (Timestamp)value;
      writeTimestamp(out, timestamp);
  }
  
  @Override public Timestamp read(JsonReader in) throws IOException {
    java.util.Date date = (java.util.Date) dateAdapter.read(in);
    // A null date stays null; otherwise its millis become a new Timestamp.
    return date != null ? new Timestamp(date.getTime()) : null;
  }
  
  public void writeTimestamp(JsonWriter out, Timestamp timestamp) throws IOException {
    // Timestamp extends java.util.Date, so the Date adapter writes it directly.
    dateAdapter.write(out, timestamp);
  }
  
}
