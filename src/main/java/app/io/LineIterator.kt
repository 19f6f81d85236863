/*
 * Reads one line ahead from a BufferedReader: hasNext fetches and caches a line, and next hands it
 * out and clears the cache.
 */
package app.io

import java.io.BufferedReader
import java.util.NoSuchElementException

/** Reads lines lazily from the reader held by [source]. */
public class LineIterator(@JvmField public val source: LineSequence) : Iterator<String> {
   @JvmField
   public var nextLine: String? = null

   @JvmField
   public var done: Boolean = false

   override fun hasNext(): Boolean {
      // Once readLine returns null, done stops any further reads from the reader.
      if (nextLine == null && !done) {
         nextLine = (source.source as BufferedReader).readLine()
         if (nextLine == null) {
            done = true
         }
      }

      return nextLine != null
   }

   override fun next(): String {
      if (!hasNext()) {
         throw NoSuchElementException()
      }
      val line = nextLine
      nextLine = null
      return line!!
   }
}
