/*
 * Represents an array type such as T[] whose component is null-checked and passed through
 * ReflectTypes.canonicalize once, at construction. Equality defers to ReflectTypes.typesEqual
 * against any GenericArrayType, while hashCode uses only the component's hash and toString appends
 * "[]" to the component's rendered name.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.Objects;

public final class GenericArrayTypeImpl implements GenericArrayType, Serializable {
    public final Type componentType;

    public GenericArrayTypeImpl(Type componentType) {
        Objects.requireNonNull(componentType);
        this.componentType = ReflectTypes.canonicalize(componentType);
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof GenericArrayType) && ReflectTypes.typesEqual(this, (GenericArrayType) other);
    }

    @Override
    public final Type getGenericComponentType() {
        return this.componentType;
    }

    @Override
    public final int hashCode() {
        return this.componentType.hashCode();
    }

    @Override
    public final String toString() {
        return ReflectTypes.typeToString(this.componentType) + "[]";
    }
}
