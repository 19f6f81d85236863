/*
 * Adds a search box and a Search button to the shared post screen, and draws the view model's
 * postsResponse as a list of tappable post titles. A click passes the typed text to ResultHandler
 * with code 7. performSearch then sends the query field as the "search" parameter to fetchPosts.
 * The observer registered in onViewCreated redraws the list whenever a result is posted.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.Resource
import MARKETPLACEVENDORS.apk.network.response.GetAllPostResponse
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ResultHandler

/** Searches the posts; the Search button hands the text to ResultHandler 7, which runs performSearch. */
class SearchFragment : PostScreenFragment() {
    /**
     * performSearch reads this as the search term, so it must be set before performSearch runs.
     * Left empty, it sends an empty search parameter.
     */
    var query = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.text = "Search"
        val input = EditText(requireContext()).apply { hint = "Search posts" }
        binding.actions.addView(input, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        binding.actions.addView(Button(requireContext()).apply {
            text = "Search"
            setOnClickListener { ResultHandler(this@SearchFragment, 7).invoke(input.text.toString()) }
        })
        viewModel.postsResponse.observe(viewLifecycleOwner) { showResults(it) }
    }

    fun performSearch() {
        binding.progressBar.visibility = View.VISIBLE
        // The progress bar is hidden again only in showResults, when postsResponse emits.
        viewModel.fetchPosts("posts", hashMapOf("search" to query))
    }

    /** Lists the found posts' titles (a row opens the post), or "No results". */
    private fun showResults(result: Resource<*>) {
        // A non-Success result, a value that is not a GetAllPostResponse, or a null list all
        // become an empty list, so errors also show as "No results".
        val posts = ((result as? Resource.Success<*>)?.value as? GetAllPostResponse)?.listposts.orEmpty()
        // Clears the previous search's rows, so repeated searches replace the list instead of
        // appending to it.
        binding.rows.removeAllViews()
        for (post in posts) {
            binding.rows.addView(TextView(requireContext()).apply {
                text = post.title
                textSize = 16f
                setPadding(0, 24, 0, 24)
                setOnClickListener {
                    addFragment(DetailFragment().apply {
                        arguments = Bundle().apply {
                            putString("id", post.id)
                            putString("type", "post")
                        }
                    })
                }
            })
        }
        binding.empty.text = "No results"
        // The message is always set but shown only when the list is empty.
        binding.empty.visibility = if (posts.isEmpty()) View.VISIBLE else View.GONE
        binding.progressBar.visibility = View.GONE
    }
}
