// Renamed Gson ConstructorConstructor (library internals): makes instances through the class's
// no-argument constructor.
package unnamed;

import java.lang.reflect.Constructor;

public final class InstanceFactory {
  public interface Maker {
    Object construct();
  }

  public Maker get(TypeKey type) {
    return () -> {
      try {
        // Gson, unlike this stub, also falls back to Unsafe allocation.
        Constructor<?> constructor = type.rawType.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException("Failed to invoke constructor of " + type.rawType.getName(), e);
      }
    };
  }
}
