package helpers

import kotlin.coroutines.CoroutineContext

object CoroutineExceptionHelper {
    /** Hands a coroutine's exception to [handler]; the context is logged with it. */
    @JvmStatic
    fun handle(handler: Function1<Any?, Unit>, exception: Any?, context: CoroutineContext) {
        android.util.Log.e("Coroutine", "Exception in $context: $exception")
        handler(exception)
    }
}
