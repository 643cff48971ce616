// Renamed Gson JsonDeserializer (library internals): a JSON tree to a value.
package unnamed;

import com.google.gson.JsonElement;
import java.lang.reflect.Type;

public interface ValueDeserializer {
  Object deserialize(JsonElement json, Type typeOfT);
}
