/*
 * For ProfileFragment, returns the host activity's viewModelStore for caseId 0, its creation
 * extras for 1, and its default factory for any other id.
 */
package app.account

// Standard Lambda class for Activity ViewModel access
class FragmentViewModelAccessor(
    val fragment: ProfileFragment,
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
