// Renamed Gson JsonSerializer (library internals): a value to a JSON tree.
package unnamed;

import com.google.gson.JsonElement;
import java.lang.reflect.Type;

public interface ValueSerializer {
  JsonElement serialize(Object src, Type typeOfSrc);
}
