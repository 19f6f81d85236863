package app.account

/**
 * Both kinds act the same: on true the loader is triggered and the list refreshed before the
 * wrapped callback gets the same flag; false only forwards it.
 */
internal class PagesLoadingCallback(private val fragment: PagesFragment, private val callback: Function1<Any, Any>, private val kind: Int) : Function1<Any, Any> {
    override fun invoke(p0: Any): Any {
        when (kind) {
            0 -> {
                val showLoader = p0 as Boolean
                if (showLoader) {
                    fragment.pageListView().loaderTrigger.value = Unit
                    fragment.pageListView().refresh()
                }
                callback.invoke(showLoader)
                return Unit
            }
            else -> {
                val showLoader = p0 as Boolean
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
