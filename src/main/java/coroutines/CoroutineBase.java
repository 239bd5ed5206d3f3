package coroutines;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** The base of the coroutine facade: the marker that a suspending call returns when it suspends. */
class CoroutineBase {
    CoroutineBase() {
    }

    static Object getCoroutineSuspended() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
