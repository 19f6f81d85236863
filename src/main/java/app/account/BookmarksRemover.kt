/*
 * On a true Boolean result, removes every listed id from the shared bookmarks map and saves a
 * HashMap copy of the rest. Ids that are not present are skipped, and a non-Boolean value throws
 * ClassCastException.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.APIData

internal class BookmarksRemover(private val bookmarkIds: ArrayList<String>, private val bookmarks: HashMap<String, Any>, private val fragment: BookmarksFragment) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        val bookmarkRemoved = value as Boolean
        if (bookmarkRemoved) {
            for (item in bookmarkIds) {
                bookmarks.remove(item)
            }
            APIData.getInstance().saveBookmarkList(HashMap(bookmarks), fragment.requireContext())
        }
        return Unit
    }
}
