/*
 * Wraps another callback for PagesFragment. A true value raises the page list's loaderTrigger and
 * refreshes the list; the value is then forwarded in every case. Both kind branches behave the
 * same.
 */
package app.account

internal class PagesLoadingCallback(private val fragment: PagesFragment, private val callback: Function1<Any, Any>, private val kind: Int) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        when (kind) {
            0 -> {
                val showLoader = value as Boolean
                if (showLoader) {
                    // The trigger is set before refresh(), so the loader state is raised ahead of
                    // the list reload.
                    fragment.pageListView().loaderTrigger.value = Unit
                    fragment.pageListView().refresh()
                }
                callback.invoke(showLoader)
                return Unit
            }
            else -> {
                val showLoader = value as Boolean
                if (showLoader) {
                    fragment.pageListView().loaderTrigger.value = Unit
                    fragment.pageListView().refresh()
                }
                callback.invoke(showLoader)
                return Unit
            }
        }
    }
}
