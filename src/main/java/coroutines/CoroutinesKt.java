package coroutines;

import kb.l_2;
import kb.p_2;

import kotlin.SinceKotlin;
import kotlin.Unit;

public final class CoroutinesKt extends CoroutineBase {
    private CoroutinesKt() {
    }

    @nc.d_2
    public static Object getCoroutineSuspended() {
        return CoroutineBase.getCoroutineSuspended();
    }

    @SinceKotlin(version = "1.3")
    @nc.d_2
    public static <T> ya.d_2<Unit> createCoroutine(@nc.d_2 l_2<? super ya.d_2<? super T>, ? extends Object> completion, @nc.d_2 ya.d_2<? super T> completion2) {
        return CoroutineFactory.createCoroutine(completion, completion2);
    }

    @SinceKotlin(version = "1.3")
    @nc.d_2
    public static <R, T> ya.d_2<Unit> createCoroutineWithReceiver(@nc.d_2 p_2<? super R, ? super ya.d_2<? super T>, ? extends Object> completion, R receiver, @nc.d_2 ya.d_2<? super T> completion2) {
        return CoroutineFactory.createCoroutine(completion, receiver, completion2);
    }

    @SinceKotlin(version = "1.3")
    @nc.d_2
    public static <T> ya.d_2<T> intercepted(@nc.d_2 ya.d_2<? super T> completion) {
        return CoroutineFactory.intercepted(completion);
    }
}
