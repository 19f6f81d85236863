package app.account

import viewmodel.SplashViewModel

/**
 * Suspends while collecting; BookmarksCollector kind 2 handles every emitted state.
 */
internal suspend fun collectStates(fragment: BookmarksFragment) {
    (fragment.getViewModel() as SplashViewModel).stateFlow.collect(
        BookmarksCollector(fragment, 2)
    )
}
