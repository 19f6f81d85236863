/*
 * Reacts to a Boolean result for BookmarksFragment: on true it drops each id in bookmarkIds from
 * the bookmarks map and saves the rest; false changes nothing.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.APIData

internal class BookmarksCleanup(private val bookmarkIds: ArrayList<String>, private val bookmarks: HashMap<String, Any>, private val fragment: BookmarksFragment) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        val operationCompleted = value as Boolean
        // REMOVE ALREADY EXISTING BOOKMARK DATA FROM SHARED PREFERENCES
        if (operationCompleted) {
            for (item in bookmarkIds) {
                bookmarks.remove(item)
            }
            // The map passed in is changed in place, then a new HashMap copy of it is saved.
            APIData.getInstance().saveBookmarkList(HashMap(bookmarks), fragment.requireContext())
        }
        return Unit
    }
}
