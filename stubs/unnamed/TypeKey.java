// Renamed Gson TypeToken (library internals), only the members the files use.
package unnamed;

import java.lang.reflect.Type;

public final class TypeKey {
  public final Class<?> rawType;
  public final Type type;

  public TypeKey(Class<?> rawType) {
    this.rawType = rawType;
    this.type = rawType;
  }
}
