/*
 * Factory that creates the admin view model with the given API.
 */
package app.core

import MARKETPLACEVENDORS.apk.network.AdminInterface
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.AdminViewModel

public class ViewModelFactory(@JvmField public val api: AdminInterface) : ViewModelProvider.Factory {
   @Suppress("UNCHECKED_CAST")
   override fun <T : ViewModel> create(modelClass: Class<T>): T {
      // Passes when the requested class is AdminViewModel or a supertype such as ViewModel; any
      // other class throws.
      if (!modelClass.isAssignableFrom(AdminViewModel::class.java)) {
         throw IllegalArgumentException("Unknown ViewModel class")
      }
      return AdminViewModel(api) as T
   }
}
