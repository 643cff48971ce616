// Renamed Gson type-name helper (library internals), handed on to Gson.
package unnamed;

import com.google.gson.internal.$Gson$Types;
import java.lang.reflect.Type;

public final class TypeNames {
  private TypeNames() {
  }

  public static String toDisplayString(Type type) {
    return $Gson$Types.typeToString(type);
  }
}
