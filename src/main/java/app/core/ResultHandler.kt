/*
 * Serves as a one-argument callback for unrelated uses chosen by kind: readying or notifying a
 * screen, setting an image, showing a toast, formatting collection and map elements, resuming a
 * coroutine, releasing a semaphore, or passing a path on. The value and target are cast to
 * whatever each kind expects. Most branches return Unit, but kinds 8 and 9 return strings.
 */
package app.core

import MARKETPLACEVENDORS.apk.ui.activities.EmptyActivity
import android.widget.Toast
import app.account.ForgotPasswordFragment
import app.account.OtpFragment
import app.account.SearchFragment
import app.account.SignInFragment
import app.account.VerifyFragment
import com.appmysite.baselibrary.utils.CommonUtils
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.sync.Semaphore
import okio.ForwardingFileSystem
import okio.Path
import retrofit2.Response

/** Single-argument callback whose behaviour depends on [kind] and the object held in [target]. */
public class ResultHandler(@JvmField public val target: Any?, @JvmField public val kind: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
   /**
    * Wraps a no-argument function as kind 2, which calls it and ignores the value passed in.
    */
   public constructor(function: Function0<*>) : this(function as Lambda<*>, 2)

   override fun invoke(value: Any?): Any? {
      return when (kind) {
         0 -> {
            // A null value does nothing; the fragment is readied only when the value is true and
            // the fragment is both added and loaded.
            val isAvailable = value as Boolean?
            if (isAvailable != null) {
               val fragment = target as BaseFragment<*, *, *>
               if (isAvailable && fragment.isAdded && fragment.loaded) {
                  CommonUtils.showLogsError("------- Network monitor")
                  fragment.onFragmentReady()
               } else {
                  fragment.isAdded
               }
            }

            Unit
         }
         1 -> {
            (target as EmptyActivity).image = value as String
            Unit
         }
         2 -> (target as Function0<*>).invoke()
         3 -> {
            Toast.makeText((target as SignInFragment).requireContext(), value as String, Toast.LENGTH_SHORT).show()
            Unit
         }
         4 -> {
            Toast.makeText((target as OtpFragment).requireContext(), value as String, Toast.LENGTH_SHORT).show()
            Unit
         }
         5 -> {
            Toast.makeText((target as ForgotPasswordFragment).requireContext(), value as String, Toast.LENGTH_SHORT).show()
            Unit
         }
         6 -> {
            // An unsuccessful response is dropped without notice; only a successful status reaches
            // the verify screen.
            if ((value as Response<*>).isSuccessful) {
               (target as VerifyFragment).onRequestSucceeded()
            }

            Unit
         }
         7 -> {
            val query = value as String
            CommonUtils.showLogs("Inside on search click")
            val fragment = target as SearchFragment
            fragment.query = query
            fragment.performSearch()
            Unit
         }
         // An element that is the collection itself prints as "(this Collection)", which stops
         // toString from recursing forever on a collection that contains itself.
         8 -> if (value === (target as kotlin.collections.AbstractCollection<*>)) "(this Collection)" else value.toString()
         // An entry of a map, as AbstractMap.toString writes it.
         9 -> (value as Map.Entry<*, *>).let { e ->
            val map = target as kotlin.collections.AbstractMap<*, *>
            "${if (e.key === map) "(this Map)" else e.key}=${if (e.value === map) "(this Map)" else e.value}"
         }
         12 -> {
            (target as Continuation<Unit>).resumeWith(Result.success(Unit))
            Unit
         }
         13 -> {
            (target as Semaphore).release()
            Unit
         }
         else -> (target as ForwardingFileSystem).onPathResult(value as Path, "listRecursively")
      }
   }
}
