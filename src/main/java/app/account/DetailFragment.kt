package app.account

import MARKETPLACEVENDORS.apk.R
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.Resource
import MARKETPLACEVENDORS.apk.network.response.GetAllPagesResponseList
import MARKETPLACEVENDORS.apk.network.response.GetAllPostResponse
import MARKETPLACEVENDORS.apk.ui.activities.GalleryActivity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.core.BackPressHandler
import app.ads2.AdManager

/**
 * A post or a page: arguments "id" and "type" ("post", the default, or "page"). A post is looked
 * up by id in the posts answer, a page by id among the pages answer's content items (id and title).
 * A failure opens ErrorFragment.
 */
class DetailFragment : PostScreenFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressHandler(this, 5))
        binding.progressBar.visibility = View.VISIBLE
        val id = arguments?.getString("id")
        if (arguments?.getString("type") == "page") {
            viewModel.pagesResponse.observe(viewLifecycleOwner) { result ->
                val page = ((result as? Resource.Success<*>)?.value as? GetAllPagesResponseList)?.content?.find { it.id == id }
                show(result, page?.let { GetAllPagesResponseList(id = it.id, title = it.value?.title?.text) })
            }
            viewModel.fetchPages()
        } else {
            viewModel.postsResponse.observe(viewLifecycleOwner) { result ->
                val posts = ((result as? Resource.Success<*>)?.value as? GetAllPostResponse)?.listposts
                show(result, posts?.find { it.id == id })
            }
            viewModel.fetchPosts("posts", hashMapOf("limit" to "1000"))
        }
    }

    /** Title, description and content blocks, a gallery button when the item has images, then its ads. */
    private fun show(result: Resource<*>, item: GetAllPagesResponseList?) {
        binding.progressBar.visibility = View.GONE
        if (item == null) {
            val message = (result as? Resource.Failure)?.errorMessage?.ifEmpty { null } ?: getString(R.string.default_error_message)
            addFragment(ErrorFragment().apply { arguments = Bundle().apply { putString("message", message) } })
            return
        }
        binding.title.text = item.title
        binding.rows.removeAllViews()
        val texts = listOf(item.description) + item.content.map { block ->
            block.value?.title?.text ?: block.value?.heading?.text ?: block.value?.paragraph?.text
        }
        texts.filterNotNull().forEach { text ->
            binding.rows.addView(TextView(requireContext()).apply {
                this.text = text
                setPadding(0, 12, 0, 12)
            })
        }
        val images = item.images.orEmpty().mapNotNull { it.webformatURL }
        if (images.isNotEmpty()) {
            binding.actions.addView(Button(requireContext()).apply {
                text = "Gallery"
                setOnClickListener { openGallery(images) }
            })
        }
        val isPage = arguments?.getString("type") == "page"
        if (!isPage) addBookmarkButton(item)
        loaded = true
        val page = if (isPage) "page_details" else "post_details"
        AdManager(requireActivity()).loadAds(page, binding.adTop, binding.adBottom, arguments?.getString("id") ?: "")
    }

    /**
     * "Bookmark" or "Remove bookmark": the change is stored in the bookmark map (true to add, false to
     * remove); a logged-in user's is sent at once and leaves the map once the server has it.
     */
    private fun addBookmarkButton(post: GetAllPagesResponseList) {
        val id = post.id ?: return
        var marked = APIData.getInstance().getBookmarkList(requireContext())[id] ?: (post.isBookmarked == 1)
        fun label() = if (marked) "Remove bookmark" else "Bookmark"
        binding.actions.addView(Button(requireContext()).apply {
            text = label()
            setOnClickListener {
                marked = !marked
                text = label()
                val bookmarks = APIData.getInstance().getBookmarkList(requireContext())
                bookmarks[id] = marked
                APIData.getInstance().saveBookmarkList(HashMap(bookmarks), requireContext())
                if (!isLoggedIn()) return@setOnClickListener
                val ids = arrayListOf(id)
                val body = hashMapOf<String, Any>("post_ids" to ids)
                val callback = BookmarkCallback(ids, bookmarks, this@DetailFragment)
                if (marked) viewModel.addBookmarks(viewModel.repository, API.amsMasterToken, body, callback)
                else viewModel.removeBookmarks(viewModel.repository, API.amsMasterToken, body, callback)
            }
        })
    }

    /** GalleryActivity reads the absolute image URLs from the "images" extra. */
    private fun openGallery(paths: List<String>) {
        val root = API.CLIENT_PORTAL_URL.ifEmpty { API.LIVE_CLIENT_PORTAL_URL }.trimEnd('/')
        val urls = ArrayList(paths.map { if (it.startsWith("http")) it else root + "/" + it.trimStart('/') })
        startActivity(Intent(requireContext(), GalleryActivity::class.java).putStringArrayListExtra("images", urls))
    }
}
