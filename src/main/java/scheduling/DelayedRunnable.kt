package scheduling

/** A runnable posted with a delay, which can be removed before it runs. */
class DelayedRunnable(private val action: () -> Unit) : Runnable {
    override fun run() = action()
}
