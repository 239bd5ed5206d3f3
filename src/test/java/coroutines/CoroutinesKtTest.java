/*
 * Tests the CoroutinesKt helpers from Java by building coroutines from plain lambdas and a
 * recording completion. Each completion appends the result it is resumed with to the shared
 * results list, so the tests can see when the block runs, that returning the suspended marker
 * defers completion until the saved continuation is resumed, and that intercepted routes the start
 * through the context's interceptor.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public class CoroutinesKtTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * The context is chosen by the test, so the interceptor test can place its interceptor where
     * the coroutine machinery looks it up.
     */
    private <T> Continuation<T> completion(CoroutineContext context) {
        return new Continuation<T>() {
            @Override public CoroutineContext getContext() {
                return context;
            }

            @Override public void resumeWith(Object result) {
                results.add(result);
            }
        };
    }

    /** Counts the continuations that go through it. */
    static final class CountingInterceptor extends AbstractCoroutineContextElement implements ContinuationInterceptor {
        int resumes;

        CountingInterceptor() {
            // Registering under ContinuationInterceptor.Key is what lets a context lookup find
            // this element as the interceptor.
            super(ContinuationInterceptor.Key);
        }

        @Override public <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
            return new Continuation<T>() {
                @Override public CoroutineContext getContext() {
                    return continuation.getContext();
                }

                // Counts, then forwards, so the wrapped continuation still runs and delivers its
                // result.
                @Override public void resumeWith(Object result) {
                    resumes++;
                    continuation.resumeWith(result);
                }
            };
        }

        @Override public void releaseInterceptedContinuation(Continuation<?> continuation) {
        }
    }

    @Test
    public void coroutineRunsItsBlockWhenResumed() {
        Continuation<Unit> coroutine = CoroutinesKt.createCoroutine(
                (Continuation<? super String> c) -> "done", completion(EmptyCoroutineContext.INSTANCE));
        // Creating the coroutine does not run the block; nothing is recorded until it is resumed.
        assertTrue(results.isEmpty());

        coroutine.resumeWith(Unit.INSTANCE);

        assertEquals(Collections.singletonList("done"), results);
    }

    @Test
    public void suspendedBlockCompletesWhenItsContinuationIsResumed() {
        List<Continuation<? super String>> saved = new ArrayList<>();
        Continuation<Unit> coroutine = CoroutinesKt.createCoroutineWithReceiver(
                (String receiver, Continuation<? super String> c) -> {
                    saved.add(c);
                    // Returning the suspended marker means the block finishes later through the
                    // saved continuation; any other value, such as the wrong-receiver text,
                    // completes it at once and would show up in results.
                    return receiver.equals("job") ? CoroutinesKt.getCoroutineSuspended() : "wrong receiver";
                }, "job", completion(EmptyCoroutineContext.INSTANCE));

        coroutine.resumeWith(Unit.INSTANCE);
        // Still empty after the start because the block suspended.
        assertTrue(results.isEmpty());
        saved.get(0).resumeWith("later");

        assertEquals(Collections.singletonList("later"), results);
    }

    @Test
    public void interceptedResumesThroughTheContextsInterceptor() {
        CountingInterceptor interceptor = new CountingInterceptor();
        Continuation<Unit> coroutine = CoroutinesKt.createCoroutine(
                (Continuation<? super String> c) -> "done", completion(interceptor));

        CoroutinesKt.intercepted(coroutine).resumeWith(Unit.INSTANCE);

        // Exactly one resume passed through the interceptor's wrapper: the start call itself.
        assertEquals(1, interceptor.resumes);
        assertEquals(Collections.singletonList("done"), results);
    }
}
