package random

import java.util.Random

/** A source of random numbers. */
abstract class RandomSourceBase {
    abstract val random: Random
}

/** One Random per thread; a non-zero seed makes every thread's sequence repeatable. */
class RandomThreadLocal(private val seed: Int) : ThreadLocal<Random>() {
    override fun initialValue(): Random = if (seed == 0) Random() else Random(seed.toLong())
}
