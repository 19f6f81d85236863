/*
 * Handles a Boolean result for PagesFragment. When it is true, every id in bookmarkIds is removed
 * from the bookmarks map and a fresh HashMap copy of the rest is saved. Repeated ids do no harm,
 * since a second remove finds nothing.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.APIData

internal class PagesBookmarkRemover(private val bookmarkIds: ArrayList<String>, private val bookmarks: HashMap<String, Any>, private val fragment: PagesFragment) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        val itemRemoved = value as Boolean
        // REMOVE ALREADY EXISTING BOOKMARK DATA FROM SHARED PREFERENCES
        if (itemRemoved) {
            for (item in bookmarkIds) {
                bookmarks.remove(item)
            }
            APIData.getInstance().saveBookmarkList(HashMap(bookmarks), fragment.requireContext())
        }
        return Unit
    }
}
