/*
 * Static entry points for Kotlin coroutine primitives, each forwarding straight to CoroutineBase
 * or CoroutineFactory without adding logic. The private constructor keeps the class from being
 * instantiated.
 */
package coroutines;

import kotlin.SinceKotlin;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class CoroutinesKt extends CoroutineBase {
    private CoroutinesKt() {
    }

    @NotNull
    public static Object getCoroutineSuspended() {
        return CoroutineBase.getCoroutineSuspended();
    }

    @SinceKotlin(version = "1.3")
    @NotNull
    public static <T> Continuation<Unit> createCoroutine(@NotNull Function1<? super Continuation<? super T>, ? extends Object> block, @NotNull Continuation<? super T> completion) {
        return CoroutineFactory.createCoroutine(block, completion);
    }

    /**
     * Works like createCoroutine but for a block that takes a receiver, which is passed along with
     * the block and completion to the three-argument CoroutineFactory.createCoroutine overload.
     */
    @SinceKotlin(version = "1.3")
    @NotNull
    public static <R, T> Continuation<Unit> createCoroutineWithReceiver(@NotNull Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, @NotNull Continuation<? super T> completion) {
        return CoroutineFactory.createCoroutine(block, receiver, completion);
    }

    @SinceKotlin(version = "1.3")
    @NotNull
    public static <T> Continuation<T> intercepted(@NotNull Continuation<? super T> continuation) {
        return CoroutineFactory.intercepted(continuation);
    }
}
