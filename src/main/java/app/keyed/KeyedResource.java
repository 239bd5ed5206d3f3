package app.keyed;

import annotations.Nullable;

import stream.Source;

/**
 * A {@link Source} that carries a key.
 */
public abstract class KeyedResource<K, T> extends Source<T> {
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
