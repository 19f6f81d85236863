package app.io

/**
 * Sequence whose iterator depends on [kind]: lines of a reader, a builder block,
 * a ready iterator, an array or an iterable.
 */
public class LineSequence(@JvmField public val source: Any?, @JvmField public val kind: Int) : Sequence<Any?> {
   /**
    * A builder block becomes kind 1.
    */
   public constructor(function: Function2<*, *, *>) : this(function as suspend SequenceScope<Any?>.() -> Unit, 1)

   @Suppress("UNCHECKED_CAST")
   override fun iterator(): Iterator<Any?> {
      // Kind 0 needs a BufferedReader as source. Kind 2 returns the same iterator on every call,
      // so that sequence can be walked only once.
      return when (kind) {
         0 -> LineIterator(this)
         1 -> iterator(source as suspend SequenceScope<Any?>.() -> Unit)
         2 -> source as Iterator<Any?>
         3 -> (source as Array<Any?>).iterator()
         else -> (source as Iterable<Any?>).iterator()
      }
   }
}
