package app.account

import MARKETPLACEVENDORS.apk.network.API
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.core.BackPressHandler

/** The chat screen. From the bottom bar (FROM_BOTTOM true) it is a root screen. */
class ChatFragment : PostScreenFragment() {

    /** The chat's web view; back goes to its previous page first. */
    class ChatView(context: Context) : WebView(context) {
        fun onBackPressed() {
            if (canGoBack()) goBack()
        }
    }

    var chatView: ChatView? = null

    val isRootScreen: Boolean
        get() = arguments?.getBoolean(API.FROM_BOTTOM) == true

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
