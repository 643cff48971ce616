// Stand-in for Gson TypeAdapterFactory (library internals): an adapter for the type, or null.
package unnamed;

import com.google.gson.TypeAdapter;

public interface AdapterFactory {
  TypeAdapter create(JsonEngine gson, TypeKey type);
}
