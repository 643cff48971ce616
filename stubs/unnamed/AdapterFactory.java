// Renamed Gson TypeAdapterFactory (library internals): an adapter for the type, or null.
package unnamed;

public interface AdapterFactory {
  ValueAdapter create(JsonEngine gson, TypeKey type);
}
