package app.ads2

/**
 * A no-operation callback function implementation
 */
object NoOpCallback : () -> Unit {
    /**
     * Stateless singleton, so one instance serves wherever a do-nothing callback is needed.
     */
    override fun invoke() {
        // No operation - do nothing
    }
}
