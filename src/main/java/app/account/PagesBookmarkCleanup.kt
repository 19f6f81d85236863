/*
 * Used from PagesFragment: a true result deletes each id in bookmarkIds from the bookmarks map,
 * which the caller sees because it is changed in place, and then saves a copy. False does nothing.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.APIData

internal class PagesBookmarkCleanup(private val bookmarkIds: ArrayList<String>, private val bookmarks: HashMap<String, Any>, private val fragment: PagesFragment) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        val operationCompleted = value as Boolean
        if (operationCompleted) {
            for (item in bookmarkIds) {
                bookmarks.remove(item)
            }
            APIData.getInstance().saveBookmarkList(HashMap(bookmarks), fragment.requireContext())
        }
        return Unit
    }
}
