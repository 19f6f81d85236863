package app.account

import MARKETPLACEVENDORS.apk.databinding.FragmentListBinding
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.ApiInterface
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.core.BackPressHandler
import app.core.BaseFragment
import app.posts.PostRepository
import viewmodel.SplashViewModel

/** The chat screen. From the bottom bar (FROM_BOTTOM true) it is a root screen. */
class ChatFragment : BaseFragment<SplashViewModel, FragmentListBinding, PostRepository>() {

    /** The chat's web view; back goes to its previous page first. */
    class ChatView(context: Context) : WebView(context) {
        fun onBackPressed() {
            if (canGoBack()) goBack()
        }
    }

    var chatView: ChatView? = null

    val isRootScreen: Boolean
        get() = arguments?.getBoolean(API.FROM_BOTTOM) == true

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentListBinding.inflate(inflater, container, false)

    override fun getViewModelClass() = SplashViewModel::class.java

    override fun createRepository() =
        PostRepository(remoteDataSource.buildApi(ApiInterface::class.java), database, networkManager)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.text = "Chat"
        val chat = ChatView(requireContext())
        chat.loadDataWithBaseURL(null, "<p>No messages yet.</p>", "text/html", "utf-8", null)
        binding.rows.addView(chat, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        chatView = chat
        loaded = true
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressHandler(this, 3))
    }
}
