// Stand-in for Gson TreeTypeAdapter (library internals): writes through the serializer and reads
// through the deserializer by way of a JSON tree (they get no context: null); a missing side hands
// on to the engine's delegate adapter. With nullSafe, null and JSON null pass without reaching them.
package unnamed;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public final class TreeAdapter extends TypeAdapter {
  private final JsonSerializer serializer;
  private final JsonDeserializer deserializer;
  private final JsonEngine gson;
  private final TypeKey type;
  private final AdapterMarker skipPast;
  private final boolean nullSafe;

  public TreeAdapter(JsonSerializer serializer, JsonDeserializer deserializer, JsonEngine gson, TypeKey type,
      AdapterMarker skipPast, boolean nullSafe) {
    this.serializer = serializer;
    this.deserializer = deserializer;
    this.gson = gson;
    this.type = type;
    this.skipPast = skipPast;
    this.nullSafe = nullSafe;
  }

  @Override
  public void write(JsonWriter out, Object value) throws IOException {
    if (serializer == null) {
      gson.getDelegateAdapter(skipPast, type).write(out, value);
    } else if (nullSafe && value == null) {
      out.nullValue();
    } else {
      Streams.write(serializer.serialize(value, type.type, null), out);
    }
  }

  @Override
  public Object read(JsonReader in) throws IOException {
    if (deserializer == null) {
      return gson.getDelegateAdapter(skipPast, type).read(in);
    }
    JsonElement tree = JsonParser.parseReader(in);
    return nullSafe && tree.isJsonNull() ? null : deserializer.deserialize(tree, type.type, null);
  }
}
