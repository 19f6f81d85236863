package random

import java.util.Random

class RandomSource : RandomSourceBase() {

    // one Random instance per thread
    @JvmField
    val threadLocal = RandomThreadLocal(0)

    /**
     * Each access returns the calling thread's instance from threadLocal.
     */
    override val random: Random
        get() = threadLocal.get()
}
