package app.account

import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.Resource
import android.widget.Toast
import app.util.PrefsUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Lambda

/** Shows the (translated) login message that AMSLanguageUtils hands back; kinds 4-7 are its callers. */
class LanguageDownloadCallback(private val fragment: LoginFragment, private val kind: Int) : (String) -> Unit {
    override fun invoke(message: String) {
        if (fragment.isAdded) Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}

/** Kind 2: the token check of the bookmarks screen; a 401 ends the session, a valid token reloads the list. */
class BookmarksCollector(private val fragment: BookmarksFragment, private val kind: Int) : FlowCollector<Resource<*>?> {
    override suspend fun emit(value: Resource<*>?) {
        if (!fragment.isAdded) return
        if (value is Resource.Failure && value.errorCode == 401) {
            PrefsUtils.remove(fragment.requireContext(), "isLoggedIn")
            PrefsUtils.remove(fragment.requireContext(), "login_data")
            PrefsUtils.remove(fragment.requireContext(), "user_profile_data")
            fragment.bookmarkListView().reload()
        } else if (value is Resource.Success) {
            fragment.bookmarkListView().reload()
        }
    }
}

/** Saves the list after rows were removed from [rows] and shows what is left. */
class RemoveSelectedCoroutine(
    private val rows: HashMap<String, *>,
    private val fragment: ListFragment,
    private val removed: ArrayList<String>,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        APIData.getInstance().saveBookmarkList(HashMap(rows as Map<String, Any>), fragment.requireContext())
        removed.clear()
        fragment.showRows()
    }
}

typealias RemoveAllCoroutine = RemoveSelectedCoroutine

/** Observer callbacks of the screens, as ObserverAdapter wraps them. */
open class ObserverLambda(private val action: (Any?) -> Unit) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(value: Any?) = action(value)
}

class ProfileObserverLambda(action: (Any?) -> Unit) : ObserverLambda(action)

class CartObserverLambda(action: (Any?) -> Unit) : ObserverLambda(action)

class ListObserverLambda(action: (Any?) -> Unit) : ObserverLambda(action)

class OrderObserverLambda(action: (Any?) -> Unit) : ObserverLambda(action)

class ConfirmObserverLambda(action: (Any?) -> Unit) : ObserverLambda(action)
