/*
 * An abstract Observable that also carries a key, fixed at construction, which may be null and is
 * returned by getKey.
 */
package app.keyed;

import io.reactivex.Observable;
import io.reactivex.annotations.Nullable;

/**
 * An {@link Observable} that carries a key.
 */
public abstract class KeyedResource<K, T> extends Observable<T> {
    final K key;

    protected KeyedResource(@Nullable K key) {
        super();
        this.key = key;
    }

    @Nullable
    public K getKey() {
        return key;
    }
}
