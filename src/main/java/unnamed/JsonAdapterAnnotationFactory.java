/*
 * Turns a @JsonAdapter annotation on a type's raw class into a TypeAdapter. create returns null
 * when the class has no annotation and otherwise delegates to getTypeAdapter with isAccessor true.
 * getTypeAdapter builds an instance of the annotation's value class through constructorConstructor
 * and branches on what that instance is. A TypeAdapter is used as is, a factory is asked for an
 * adapter, and a serializer or deserializer is wrapped in a TreeAdapter. The annotation's nullSafe
 * flag is applied last.
 */
package unnamed;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import java.util.concurrent.ConcurrentHashMap;

public final class JsonAdapterAnnotationFactory implements AdapterFactory {
  /**
   * Both markers are built with the same argument, so only their identity separates the accessor
   * path from the other.
   */
  public static final AdapterMarker ACCESS_CONFIG = new AdapterMarker(0);
  public static final AdapterMarker DEFAULT_CONFIG = new AdapterMarker(0);

  public final InstanceFactory constructorConstructor;
  /**
   * Keyed by raw class. putIfAbsent keeps the first factory stored for a class, so later
   * accessor-path lookups reuse it instead of the newly built one.
   */
  public final ConcurrentHashMap adapterCache = new ConcurrentHashMap();

  public JsonAdapterAnnotationFactory(InstanceFactory constructorConstructor) {
    this.constructorConstructor = constructorConstructor;
  }

  @Override
  public TypeAdapter create(JsonEngine gson, TypeKey type) {
    JsonAdapter annotation = type.rawType.getAnnotation(JsonAdapter.class);
    if (annotation == null) {
      return null;
    }

    return getTypeAdapter(constructorConstructor, gson, type, annotation, /* isAccessor= */ true);
  }

  public final TypeAdapter getTypeAdapter(
      InstanceFactory constructorConstructor,
      JsonEngine gson,
      TypeKey type,
      JsonAdapter annotation,
      boolean isAccessor) {
    TypeAdapter typeAdapter;
    boolean nullSafe;

    Class<?> value = annotation.value();

    Object instance = constructorConstructor.get(new TypeKey(value)).construct();

    nullSafe = annotation.nullSafe();

    if (instance instanceof TypeAdapter) {
      typeAdapter = (TypeAdapter) instance;
    } else if (instance instanceof AdapterFactory) {
      AdapterFactory factory = (AdapterFactory) instance;

      if (isAccessor) {
        Class<?> clazz = type.rawType;
        AdapterFactory existingFactory = (AdapterFactory) adapterCache.putIfAbsent(clazz, factory);
        if (existingFactory != null) {
          factory = existingFactory;
        }
      }

      typeAdapter = factory.create(gson, type);
    } else {
      // An instance may implement both interfaces; a role it does not implement is passed to
      // TreeAdapter as null.
      boolean isSerializer = instance instanceof JsonSerializer;
      boolean isDeserializer = instance instanceof JsonDeserializer;
      if (isSerializer || isDeserializer) {
        JsonSerializer serializer = isSerializer ? (JsonSerializer) instance : null;
        JsonDeserializer deserializer = isDeserializer ? (JsonDeserializer) instance : null;

        AdapterMarker factory = isAccessor ? ACCESS_CONFIG : DEFAULT_CONFIG;

        typeAdapter =
            new TreeAdapter(serializer, deserializer, gson, type,
                factory, nullSafe);

        // Avoid nullSafe, it is already handled by the TreeAdapter
        nullSafe = false;
      } else {
        Errors.fail("Invalid attempt to bind an instance of ", instance.getClass().getName(), " as a @JsonAdapter for ", ReflectTypes.typeToString(type.type), ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory, JsonSerializer or JsonDeserializer.");
        typeAdapter = null;
      }
    }

    if (typeAdapter != null && nullSafe) {
      typeAdapter = typeAdapter.nullSafe();
    }

    return typeAdapter;
  }
}
