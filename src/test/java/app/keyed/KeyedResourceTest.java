/*
 * Subclasses KeyedResource with a key and a subscribeActual that forwards two values. It checks
 * that the key is kept and that a test observer sees 2, 4 and completion, as from an ordinary
 * Observable.
 */
package app.keyed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class KeyedResourceTest {

    @Test
    public void carriesItsKeyAndEmitsItsItems() {
        KeyedResource<String, Integer> evens = new KeyedResource<String, Integer>("evens") {
            @Override
            protected void subscribeActual(Observer<? super Integer> observer) {
                Observable.just(2, 4).subscribe(observer);
            }
        };

        assertEquals("evens", evens.getKey());
        evens.test().assertValues(2, 4).assertComplete();
    }
}
