// Renamed Gson $Gson$Types helpers (library internals), one holder for the members the files call;
// the type helpers hand on to Gson.
package unnamed;

import com.google.gson.internal.$Gson$Types;
import java.lang.reflect.Type;

public final class ReflectTypes {
  private ReflectTypes() {
  }

  public static Type canonicalize(Type type) {
    return $Gson$Types.canonicalize(type);
  }

  public static boolean typesEqual(Type a, Type b) {
    return $Gson$Types.equals(a, b);
  }

  public static String typeToString(Type type) {
    return $Gson$Types.typeToString(type);
  }
}
