package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object CoroutineLauncher {
    /** launch with defaults: bit 1 of [defaults] means no context given, bit 2 means no start given. */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, start: Int, block: suspend (CoroutineScope) -> Unit, defaults: Int): Job =
        scope.launch(
            if (defaults and 1 != 0 || context == null) EmptyCoroutineContext else context,
            if (defaults and 2 != 0) CoroutineStart.DEFAULT else CoroutineStart.entries[start]
        ) { block(this) }
}

/** A sequence builder block: yields its items through the scope it is given. */
typealias SequenceBlock = suspend SequenceScope<Any?>.() -> Unit
