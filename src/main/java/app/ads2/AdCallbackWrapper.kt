package app.ads2

/**
 * A callback class that wraps and invokes another function
 */
internal class AdCallbackWrapper(
    private val kind: Int,
    private val function: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Delegates to the wrapped function and adds no work of its own.
        function()
    }
}
