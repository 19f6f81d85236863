/*
 * Suspends while collecting the view model's stateFlow into a BookmarksCollector of kind 2.
 */
package app.account


internal suspend fun collectStates(fragment: BookmarksFragment) {
    fragment.getViewModel().stateFlow.collect(
        BookmarksCollector(fragment, 2)
    )
}
