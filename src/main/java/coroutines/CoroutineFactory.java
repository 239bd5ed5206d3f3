package coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Creates coroutines from suspending blocks and intercepts them, through the Kotlin runtime. */
final class CoroutineFactory {
    private CoroutineFactory() {
    }

    /** A coroutine, not yet started, that runs {@code block} and hands its result to {@code completion}. */
    static <T> Continuation<Unit> createCoroutine(
            Function1<? super Continuation<? super T>, ?> block, Continuation<? super T> completion) {
        return IntrinsicsKt.createCoroutineUnintercepted(block, completion);
    }

    /** As above, for a block that takes {@code receiver}. */
    static <R, T> Continuation<Unit> createCoroutine(
            Function2<? super R, ? super Continuation<? super T>, ?> block, R receiver,
            Continuation<? super T> completion) {
        return IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }

    /** The continuation wrapped by the interceptor of its context, or itself when there is none. */
    static <T> Continuation<T> intercepted(Continuation<? super T> continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }
}
