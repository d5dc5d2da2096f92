// Stand-in for the JSON library's type token: an anonymous subclass gives its type argument,
// which Gson then reads.
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class vi0<T> {
    private final Type type;

    protected vi0() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type e() {
        return type;
    }
}
