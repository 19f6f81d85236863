/*
 * Builds view models for BaseFragment, choosing the constructor from the requested class and
 * casting the one shared BaseRepository to the type that view model takes. A repository of another
 * type makes that cast throw ClassCastException when the view model is requested.
 */
package app.core

import base.BaseRepository
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import repository.LoginRepository
import app.posts.PostRepository
import repository.ProfileRepository
import viewmodel.BookmarkViewModel
import viewmodel.CartViewModel
import viewmodel.LoginViewModel
import viewmodel.ProductDetailsViewModel
import viewmodel.ProfileViewModel
import viewmodel.ReviewsViewModel
import viewmodel.SplashViewModel

/**
 * Receives whatever the fragment's createRepository returned.
 */
class ViewModelFactory2(private val repository: BaseRepository) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // Branches are tested in order, and isAssignableFrom also matches a requested supertype,
        // so asking for ViewModel itself picks the Splash branch. A LoginViewModel request takes
        // the second branch and casts to LoginRepository.
        return when {

            modelClass.isAssignableFrom(SplashViewModel::class.java) -> {
                SplashViewModel(repository as PostRepository)
            }

            modelClass.isAssignableFrom(LoginViewModel::class.java) -> {
                LoginViewModel(repository as LoginRepository)
            }

            // no repository of the type these view models need exists, so the cast always fails
            modelClass.isAssignableFrom(ProductDetailsViewModel::class.java) -> {
                // This branch, and the Reviews, Cart and Bookmark branches below it, throw without
                // building anything, whatever the repository.
                throw ClassCastException()
            }
            modelClass.isAssignableFrom(ReviewsViewModel::class.java) -> {
                throw ClassCastException()
            }
            modelClass.isAssignableFrom(ProfileViewModel::class.java) -> {
                ProfileViewModel(repository as ProfileRepository)
            }
            modelClass.isAssignableFrom(CartViewModel::class.java) -> {
                throw ClassCastException()
            }
            modelClass.isAssignableFrom(BookmarkViewModel::class.java) -> {
                throw ClassCastException()
            }
            else -> {
                // Reached for any class not listed above.
                throw IllegalArgumentException("------ViewModel Class not found!")
            }

        } as T
    }
}
