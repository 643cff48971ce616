// Renamed Gson @JsonAdapter (library internals): the adapter class for the annotated type.
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface UseAdapter {
  Class<?> value();

  boolean nullSafe() default true;
}
