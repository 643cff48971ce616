// Renamed Gson TypeAdapter (library internals): writes and reads one value on Gson's JSON streams;
// nullSafe wraps it so that null is written and read as JSON null.
package unnamed;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public abstract class ValueAdapter {
  public abstract void write(JsonWriter out, Object value) throws IOException;

  public abstract Object read(JsonReader in) throws IOException;

  public ValueAdapter nullSafe() {
    ValueAdapter delegate = this;
    return new ValueAdapter() {
      @Override
      public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
          out.nullValue();
        } else {
          delegate.write(out, value);
        }
      }

      @Override
      public Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
          in.nextNull();
          return null;
        }
        return delegate.read(in);
      }
    };
  }
}
