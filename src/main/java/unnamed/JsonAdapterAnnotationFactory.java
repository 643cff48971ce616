package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class JsonAdapterAnnotationFactory implements AdapterFactory {
  /**
   * Two separate instances. Which one reaches TreeAdapter depends on isAccessor.
   */
  public static final AdapterMarker ACCESS_CONFIG = new AdapterMarker(0);
  public static final AdapterMarker DEFAULT_CONFIG = new AdapterMarker(0);

  public final InstanceFactory constructorConstructor;
  public final ConcurrentHashMap adapterCache = new ConcurrentHashMap();

  public JsonAdapterAnnotationFactory(InstanceFactory constructorConstructor) {
    this.constructorConstructor = constructorConstructor;
  }

  @Override
  public ValueAdapter create(JsonEngine gson, TypeKey type) {
    UseAdapter annotation = (UseAdapter) type.rawType.getAnnotation(UseAdapter.class);
    // Returning null leaves unannotated types to other factories.
    if (annotation == null) {
      return null;
    }

    return (ValueAdapter)
        getTypeAdapter(constructorConstructor, gson, type, annotation, /* isAccessor= */ true);
  }

  public final ValueAdapter getTypeAdapter(
      InstanceFactory constructorConstructor,
      JsonEngine gson,
      TypeKey type,
      UseAdapter annotation,
      boolean isAccessor) {
    ValueAdapter typeAdapter;
    boolean nullSafe;

    Class<?> value = annotation.value();

    // The annotated class is instantiated on every call. Only factories are cached, and only when
    // isAccessor is true.
    Object instance = constructorConstructor.get(new TypeKey(value)).construct();

    nullSafe = annotation.nullSafe();

    if (instance instanceof ValueAdapter) {
      typeAdapter = (ValueAdapter) instance;
    } else if (instance instanceof AdapterFactory) {
      AdapterFactory factory = (AdapterFactory) instance;

      if (isAccessor) {
        Class<?> clazz = type.rawType;
        // The first factory stored for a raw class wins. Concurrent callers then share that
        // instance.
        AdapterFactory existingFactory = (AdapterFactory) adapterCache.putIfAbsent(clazz, factory);
        if (existingFactory != null) {
          factory = existingFactory;
        }
      }

      typeAdapter = factory.create(gson, type);
    } else {
      boolean isSerializer = instance instanceof ValueSerializer;
      boolean isDeserializer = instance instanceof ValueDeserializer;
      if (isSerializer || isDeserializer) {
        ValueSerializer serializer = isSerializer ? (ValueSerializer) instance : null;
        ValueDeserializer deserializer = isDeserializer ? (ValueDeserializer) instance : null;

        AdapterMarker factory = isAccessor ? ACCESS_CONFIG : DEFAULT_CONFIG;

        typeAdapter =
            new TreeAdapter(serializer, deserializer, gson, type,
                factory, nullSafe);

        // Avoid nullSafe, it is already handled by the TreeAdapter
        nullSafe = false;
      } else {
        // Rejects any instance that is none of the four accepted adapter kinds.
        Errors.fail("Invalid attempt to bind an instance of ", instance.getClass().getName(), " as a @JsonAdapter for ", TypeNames.toDisplayString(type.type), ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory, JsonSerializer or JsonDeserializer.");
        typeAdapter = null;
      }
    }

    // A null adapter from a factory is returned without wrapping.
    if (typeAdapter != null && nullSafe) {
      typeAdapter = typeAdapter.nullSafe();
    }

    return typeAdapter;
  }
}
