package app.account

import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.response.GetAllPagesResponseList
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.ads2.AdManager
import kotlinx.coroutines.launch

/** The app's pages as a list of titles, or "No pages found". */
class PagesFragment : PostScreenFragment() {
    var pagesList = GetAllPagesResponseList()
    var pagesLoaded = false
    private var adsLoaded = false
    private val pageList = PageListView()

    /** Loader and reload of the list (PagesLoadingCallback). */
    inner class PageListView {
        /** Setting a value shows the progress bar. */
        val loaderTrigger = MutableLiveData<Unit>()

        /** Fetches the pages again; PagesResponseHandler shows them. */
        fun refresh() {
            loaderTrigger.value = Unit
            lifecycleScope.launch {
                PagesResponseHandler(this@PagesFragment).invoke(viewModel.repository.getPages())
            }
        }
    }

    fun pageListView() = pageList

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.text = "Pages"
        pageList.loaderTrigger.observe(viewLifecycleOwner) { binding.progressBar.visibility = View.VISIBLE }
        val observer = ResourceObserver(this)
        viewModel.pagesResponse.observe(viewLifecycleOwner) { observer(it) }
        pageList.loaderTrigger.value = Unit
        viewModel.fetchPages()
        syncRemovedBookmarks()
    }

    /** Lists the page titles; a row opens the page in DetailFragment. */
    fun showPages(pages: GetAllPagesResponseList) {
        binding.rows.removeAllViews()
        for (page in pages.content) {
            binding.rows.addView(TextView(requireContext()).apply {
                text = page.value?.title?.text ?: ""
                textSize = 16f
                setPadding(0, 24, 0, 24)
                setOnClickListener { openPage(page.id) }
            })
        }
        binding.empty.visibility = View.GONE
        pagesLoaded = true
        loaded = true
        shown()
    }

    fun displayPages(pages: GetAllPagesResponseList) = showPages(pages)

    fun showNoPages() {
        binding.rows.removeAllViews()
        binding.empty.text = "No pages found"
        binding.empty.visibility = View.VISIBLE
        shown()
    }

    fun showPagesNullLayout() = showNoPages()

    /** Hides the loader; the page's ads are loaded once. */
    private fun shown() {
        binding.progressBar.visibility = View.GONE
        if (!adsLoaded) {
            adsLoaded = true
            AdManager(requireActivity()).loadAds("pages", binding.adTop, binding.adBottom, "")
        }
    }

    private fun openPage(id: String?) {
        addFragment(DetailFragment().apply {
            arguments = Bundle().apply {
                putString("id", id)
                putString("type", "page")
            }
        })
    }

    /**
     * For a logged-in user, sends the stored bookmark removals (ids set to false); on success they
     * leave the stored map and the pages are fetched again.
     */
    private fun syncRemovedBookmarks() {
        if (!isLoggedIn()) return
        val bookmarks = HashMap<String, Any>(APIData.getInstance().getBookmarkList(requireContext()))
        val ids = ArrayList(bookmarks.filterValues { it == false }.keys)
        if (ids.isEmpty()) return
        viewModel.removeBookmarks(
            viewModel.repository, API.amsMasterToken, hashMapOf<String, Any>("post_ids" to ids),
            PagesLoadingCallback(this, PagesBookmarkRemover(ids, bookmarks, this), 0)
        )
    }
}
