/*
 * Shows the bookmarked posts as rows, each with a title that opens the post and a Remove button.
 * Loading goes through BookmarkListView: reload shows the progress bar through loaderTrigger and
 * asks the view model, whose postsResponse then redraws the rows. Removal writes the stored
 * bookmark map first, then sends the request with callbacks that reload the list on success.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.Resource
import MARKETPLACEVENDORS.apk.network.response.GetAllPostResponse
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** The logged-in user's bookmarked posts; each row's "Remove" drops the bookmark. */
class BookmarksFragment : PostScreenFragment() {
    /**
     * One per fragment, and exposed through bookmarkListView.
     */
    private val listView = BookmarkListView()

    /** Loader and reload of the list (BookmarksLoadingCallback, BookmarksCollector). */
    inner class BookmarkListView {
        /** Setting a value shows the progress bar. */
        val loaderTrigger = MutableLiveData<Unit>()

        /** Fetches the bookmarked posts again, or shows the log-in hint when logged out. */
        fun reload() {
            if (!isLoggedIn()) {
                showEmpty("Log in to see bookmarks")
                return
            }
            // LiveData's value setter must run on the main thread, so reload must run there too.
            loaderTrigger.value = Unit
            viewModel.fetchPosts("bookmarks", hashMapOf())
        }
    }

    fun bookmarkListView() = listView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.text = "Bookmarks"
        binding.actions.addView(Button(requireContext()).apply {
            text = "Saved bookmarks"
            setOnClickListener { addFragment(ListFragment()) }
        })
        // LiveData hands its last value to a new observer, so a recreated view shows the bar at
        // once until showPosts runs.
        listView.loaderTrigger.observe(viewLifecycleOwner) { binding.progressBar.visibility = View.VISIBLE }
        viewModel.postsResponse.observe(viewLifecycleOwner) { showPosts(it) }
        listView.reload()
        lifecycleScope.launch { LoginStateCoroutine(this@BookmarksFragment).execute() }
        viewLifecycleOwner.lifecycleScope.launch { collectStates(this@BookmarksFragment) }
    }

    private fun showPosts(result: Resource<*>) {
        // Anything other than a Success holding a GetAllPostResponse, or a null listposts, gives
        // an empty list and so shows the empty text.
        val posts = ((result as? Resource.Success<*>)?.value as? GetAllPostResponse)?.listposts.orEmpty()
        // Cleared first so a repeated result does not add rows twice.
        binding.rows.removeAllViews()
        for (post in posts) {
            val row = LinearLayout(requireContext())
            row.addView(TextView(requireContext()).apply {
                text = post.title
                textSize = 16f
                setPadding(0, 24, 0, 24)
                setOnClickListener { openPost(post.id) }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(Button(requireContext()).apply {
                text = "Remove"
                // A post without an id gets a button that does nothing.
                setOnClickListener { post.id?.let { remove(it) } }
            })
            binding.rows.addView(row)
        }
        binding.empty.text = "No bookmarks"
        binding.empty.visibility = if (posts.isEmpty()) View.VISIBLE else View.GONE
        binding.progressBar.visibility = View.GONE
    }

    private fun showEmpty(message: String) {
        binding.rows.removeAllViews()
        binding.empty.text = message
        binding.empty.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
    }

    /**
     * Marks the id as removed (false) in the stored bookmark map, then asks the server; on success
     * the list reloads and the id leaves the stored map.
     */
    private fun remove(id: String) {
        // A copy of the stored map, so the in-memory original is not changed before the save.
        val bookmarks = HashMap<String, Any>(APIData.getInstance().getBookmarkList(requireContext()))
        bookmarks[id] = false
        // Saved before the request, so the false entry is stored whatever the server answers.
        APIData.getInstance().saveBookmarkList(bookmarks, requireContext())
        // The same one-element list goes into the request body and to BookmarksRemover.
        val ids = arrayListOf(id)
        viewModel.removeBookmarks(
            viewModel.repository, API.amsMasterToken, hashMapOf<String, Any>("post_ids" to ids),
            BookmarksLoadingCallback(this, BookmarksRemover(ids, bookmarks, this), 0)
        )
    }

    private fun openPost(id: String?) {
        addFragment(DetailFragment().apply {
            arguments = Bundle().apply {
                // A null id is passed through unchanged.
                putString("id", id)
                putString("type", "post")
            }
        })
    }
}
