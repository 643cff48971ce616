// Stand-in for the Gson placeholder factory (library internals): only marks where a TreeAdapter's
// delegate lookup starts; it never makes adapters itself.
package unnamed;

import com.google.gson.TypeAdapter;

public final class AdapterMarker implements AdapterFactory {
  public AdapterMarker(int kind) {
  }

  @Override
  public TypeAdapter create(JsonEngine gson, TypeKey type) {
    throw new AssertionError("Factory should not be used");
  }
}
