/*
 * Boolean callback that does nothing, shared through a single instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

public class UnitBooleanFunction(arity: Int) : Lambda<Unit>(arity), Function1<Boolean, Unit> {
   override fun invoke(it: Boolean) {
   }

   public companion object {
      @JvmField
      public val INSTANCE: UnitBooleanFunction = UnitBooleanFunction(1)
   }
}
