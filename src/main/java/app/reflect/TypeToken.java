/*
 * Wraps a reflected Type in Gson's canonical form, together with its raw class and a hash computed
 * once. Tokens can then compare equal and serve as map keys. Instances are created through
 * fromClass or fromType.
 */
package app.reflect;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

public class TypeToken {
    final Type type;
    final Class rawType;
    final int cachedHash;

    TypeToken(Type type) {
        // checkNotNull rejects null before canonicalizing. The canonical form lets equivalent
        // types built in different ways compare equal.
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = $Gson$Types.getRawType(this.type);
        this.cachedHash = this.type.hashCode();
    }

    public static TypeToken fromClass(Class c) {
      return new TypeToken(c);
    }

    public static TypeToken fromType(Type type) {
        return new TypeToken(type);
    }

    public final Class getRawType() {
        return this.rawType;
    }

    public final Type getType() {
        return this.type;
    }

    @Override
    public final boolean equals(Object o) {
        // Equality compares the types structurally through Gson, and the hash comes from the same
        // canonical type.
        return o instanceof TypeToken &&
                $Gson$Types.equals(this.type, ((TypeToken) o).type);
    }

    @Override
    public final int hashCode() {
        return this.cachedHash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }
}
