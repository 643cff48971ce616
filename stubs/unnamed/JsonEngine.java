// Stand-in for Gson (library internals), only the delegate lookup a TreeAdapter needs: the first
// adapter made by a factory after skipPast (after the JsonAdapterAnnotationFactory when skipPast is
// not one of the factories).
package unnamed;

import com.google.gson.TypeAdapter;
import java.util.List;

public final class JsonEngine {
  public final List<AdapterFactory> factories;

  public JsonEngine(List<AdapterFactory> factories) {
    this.factories = factories;
  }

  public TypeAdapter getDelegateAdapter(AdapterFactory skipPast, TypeKey type) {
    boolean skipping = true;
    for (AdapterFactory factory : factories) {
      if (skipping) {
        skipping = factories.contains(skipPast) ? factory != skipPast : !(factory instanceof JsonAdapterAnnotationFactory);
        continue;
      }
      TypeAdapter adapter = factory.create(this, type);
      if (adapter != null) {
        return adapter;
      }
    }
    throw new IllegalArgumentException("cannot serialize or deserialize " + type.type);
  }
}
