/*
 * Supplies one part of the login fragment's host activity per call, picked by caseId; any id other
 * than 0 or 1 yields the factory.
 */
package app.account

/**
 * Helper class to access parent Activity's ViewModel components.
 */
class ActivityViewModelProvider(
    val fragment: LoginFragment,
    val caseId: Int
) : () -> Any {

    override fun invoke(): Any {
        val activity = fragment.requireActivity()

        return when (caseId) {
            0 -> activity.viewModelStore
            1 -> activity.defaultViewModelCreationExtras
            else -> activity.defaultViewModelProviderFactory
        }
    }
}
