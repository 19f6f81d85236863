/*
 * Fixes, for every subclass, the inflated FragmentListBinding, the SplashViewModel class and a
 * PostRepository built on the remote API, the database and the network manager, so subclasses only
 * fill the list layout and call the view model.
 */
package app.account

import MARKETPLACEVENDORS.apk.databinding.FragmentListBinding
import MARKETPLACEVENDORS.apk.network.ApiInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import app.core.BaseFragment
import app.posts.PostRepository
import viewmodel.SplashViewModel

/** A screen on the generic list layout, with the posts, pages and bookmarks calls. */
abstract class PostScreenFragment : BaseFragment<SplashViewModel, FragmentListBinding, PostRepository>() {
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentListBinding.inflate(inflater, container, false)

    override fun getViewModelClass() = SplashViewModel::class.java

    override fun createRepository() =
        PostRepository(remoteDataSource.buildApi(ApiInterface::class.java), database, networkManager)
}
