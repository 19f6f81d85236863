/*
 * Static file helpers: one resolves an image cache directory under a base directory, the other
 * writes bytes to a file through a Sentry-instrumented stream.
 */
package app.io

import app.util.PrefsUtils
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

public abstract class FileUtils : PrefsUtils() {
   public companion object {
      /** Resolves the relative "image_cache" directory against [baseDir]. */
      @JvmStatic
      public fun resolveImageCacheDir(baseDir: File): File {
         val cacheDir = File("image_cache")
         val source = cacheDir.path
         val separatorChar = File.separatorChar
         // Length of the root prefix of the cache path (leading separator, network share or drive).
         val first = source.indexOf(separatorChar)
         // For "image_cache" there is no separator and no trailing colon, so the root length is 0
         // and the path is joined to the base. A leading separator would give 1, and a drive form
         // such as C:\x would give 3.
         val rootLength = if (first == 0) {
            if (source.length > 1 && source[1] == separatorChar) {
               val second = source.indexOf(separatorChar, 2)
               if (second >= 0) {
                  val third = source.indexOf(separatorChar, second + 1)
                  if (third >= 0) third + 1 else source.length
               } else {
                  1
               }
            } else {
               1
            }
         } else if (first > 0 && source[first - 1] == ':') {
            first + 1
         } else if (first == -1 && source.endsWith(':')) {
            source.length
         } else {
            0
         }

         if (rootLength > 0) {
            return cacheDir
         }
         val base = baseDir.toString()
         // A separator is added only when the base lacks one: base /data/cache gives
         // /data/cache/image_cache, base / gives /image_cache, and an empty base gives
         // image_cache.
         return if (base.isNotEmpty() && !base.endsWith(separatorChar)) {
            File(base + separatorChar + cacheDir)
         } else {
            File(base + cacheDir)
         }
      }

      @JvmStatic
      @Throws(IOException::class)
      public fun writeBytes(file: File, array: ByteArray) {
         // use closes the stream even when write throws, and the IOException still reaches the
         // caller.
         SentryFileOutputStream.Factory.create(FileOutputStream(file), file).use { it.write(array) }
      }
   }
}
