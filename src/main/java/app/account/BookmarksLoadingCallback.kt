/*
 * Wraps another callback for BookmarksFragment. A true value sets the list view's loaderTrigger
 * and reloads the list before the value is forwarded; a false value is only forwarded. kind picks
 * a branch, but both branches run the same steps.
 */
package app.account

internal class BookmarksLoadingCallback(private val fragment: BookmarksFragment, private val callback: Function1<Any, Any>, private val kind: Int) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        when (kind) {
            0 -> {
                val showLoader = value as Boolean
                if (showLoader) {
                    fragment.bookmarkListView().loaderTrigger.value = Unit
                    fragment.bookmarkListView().reload()
                }
                // Forwarded for both true and false, so the wrapped callback always runs.
                callback.invoke(showLoader)
                return Unit
            }
            else -> {
                val showLoader = value as Boolean
                if (showLoader) {
                    fragment.bookmarkListView().loaderTrigger.value = Unit
                    fragment.bookmarkListView().reload()
                }
                callback.invoke(showLoader)
                return Unit
            }
        }
    }
}
