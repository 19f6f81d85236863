/*
 * Adapts several lambda types into a LiveData Observer, casting the held lambda by kind and
 * invoking it with each new value. Equality and hashing go through the wrapped lambda returned by
 * getFunctionDelegate, so two adapters around the same lambda count as the same observer. Kinds 0
 * and 6 both expect a ResultHandler, and any kind not listed expects the confirmation lambda.
 */
package app.core

import activity.HomeActivityCallback
import activity.LanguageSetupLambda
import androidx.lifecycle.Observer
import app.account.CartObserverLambda
import app.account.ConfirmObserverLambda
import app.account.ListObserverLambda
import app.account.OrderObserverLambda
import app.account.ProfileObserverLambda
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.Lambda

/** Observer that forwards changes to the callback in [target]; [kind] tells its type. */
public class ObserverAdapter(@JvmField public val target: Lambda<*>, @JvmField public val kind: Int) : Observer<Any?>, FunctionAdapter {
   /**
    * Only an object that is both an Observer and a FunctionAdapter can be equal, and kind plays no
    * part; only the delegates are compared.
    */
   override fun equals(other: Any?): Boolean {
      if (other is Observer<*> && other is FunctionAdapter) {
         return getFunctionDelegate() == other.getFunctionDelegate()
      }
      return false
   }

   override fun getFunctionDelegate(): Function<*> {
      return when (kind) {
         0 -> target as ResultHandler
         1 -> target as LanguageSetupLambda
         2 -> target as HomeActivityCallback
         3 -> target as ProfileObserverLambda
         4 -> target as CartObserverLambda
         5 -> target as ListObserverLambda
         6 -> target as ResultHandler
         7 -> target as OrderObserverLambda
         else -> target as ConfirmObserverLambda
      }
   }

   /**
    * Uses the delegate's hash so that it stays consistent with equals.
    */
   override fun hashCode(): Int {
      return when (kind) {
         0 -> (target as ResultHandler).hashCode()
         1 -> (target as LanguageSetupLambda).hashCode()
         2 -> (target as HomeActivityCallback).hashCode()
         3 -> (target as ProfileObserverLambda).hashCode()
         4 -> (target as CartObserverLambda).hashCode()
         5 -> (target as ListObserverLambda).hashCode()
         6 -> (target as ResultHandler).hashCode()
         7 -> (target as OrderObserverLambda).hashCode()
         else -> (target as ConfirmObserverLambda).hashCode()
      }
   }

   /**
    * If the target does not fit kind, the cast throws ClassCastException when the first value
    * arrives.
    */
   override fun onChanged(value: Any?) {
      when (kind) {
         0 -> (target as ResultHandler).invoke(value)
         1 -> (target as LanguageSetupLambda).invoke(value)
         2 -> (target as HomeActivityCallback).invoke(value)
         3 -> (target as ProfileObserverLambda).invoke(value)
         4 -> (target as CartObserverLambda).invoke(value)
         5 -> (target as ListObserverLambda).invoke(value)
         6 -> (target as ResultHandler).invoke(value)
         7 -> (target as OrderObserverLambda).invoke(value)
         else -> (target as ConfirmObserverLambda).invoke(value)
      }
   }
}
