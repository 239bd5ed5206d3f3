package app.transform;

import androidx.annotation.NonNull;

import com.appsflyer.glide.load.engine.Resource;
import com.appsflyer.glide.util.Preconditions;

/**
 * A base {@link Resource} implementation that wraps a given resource.
 *
 * @param <T> The type of wrapped resource.
 */
public class WrappedResource<T> implements Resource<T> {
    protected final T data;

    public WrappedResource(@NonNull T data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    @NonNull
    public final T get() {
        return data;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Class<T> getResourceClass() {
        return (Class<T>) data.getClass();
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
