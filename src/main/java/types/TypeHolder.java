package types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Holds a generic type for JSON reads: subclass it with the type as its argument. */
public abstract class TypeHolder<T> {

    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
