/*
 * Runs one of several unrelated callbacks through a single Function1, picked by caseIndex. The
 * constructor arguments are stored untyped and cast back inside invoke, so each case's casts fix
 * which runtime types a caller must pass. A wrong type fails with a ClassCastException only when
 * the callback runs. The cases cover four jobs: a download result for EmptyActivity, saving a
 * chosen language, removing selected rows in ListFragment, and hiding MainActivity's compose views
 * from SplashFragment. Any other index hands its three values to CoroutineExceptionHelper.
 */
package activity

import MARKETPLACEVENDORS.apk.MainActivity
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.ui.activities.EmptyActivity
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.lifecycle.lifecycleScope
import app.account.ListFragment
import app.account.RemoveSelectedCoroutine
import app.account.SplashCallback
import app.account.SplashFragment
import com.appmysite.baselibrary.utils.AMSLanguageUtils
import helpers.CoroutineExceptionHelper
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import app.util.PrefsUtils

// Shared callback; caseIndex selects which of the bundled actions runs.
class ActivityLambda : Function1<Any?, Unit> {
    /**
     * The two typed constructors fix this at 0 and 1; the generic constructor accepts any value,
     * and every index above 3 takes the else branch.
     */
    private val caseIndex: Int
    private val activity: Any?
    private val target: Any?
    private val extra: Any?

    constructor(isDownloadComplete: MutableState<Boolean>, activity: EmptyActivity, progress: MutableState<Float>) {
        this.caseIndex = 0
        this.activity = activity
        this.target = isDownloadComplete
        this.extra = progress
    }

    /**
     * The callback is another ActivityLambda, and it is invoked with true once the language has
     * been applied.
     */
    constructor(activity: EmptyActivity, language: String, callback: ActivityLambda) {
        this.caseIndex = 1
        this.activity = activity
        this.target = language
        this.extra = callback
    }

    /**
     * The parameters come in the order target, extra, activity, which is not the order the fields
     * are declared in.
     */
    constructor(target: Any?, extra: Any?, activity: Any?, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.activity = activity
        this.target = target
        this.extra = extra
    }

    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                // The value must be a non-null Boolean, or the cast throws.
                if (value as Boolean) {
                    (target as MutableState<Boolean>).value = true
                    (extra as MutableState<Float>).value = 1f
                    // Both states are set to complete, with progress at 1f, before the loader is
                    // shown.
                    EmptyActivity.showLoader(activity as EmptyActivity)
                } else {
                    (activity as EmptyActivity).mainView.setContent {
                        ComposableSingletons(activity, 0).invoke(currentComposer, 0)
                    }
                }
            }

            1 -> {
                // While the activity is loading, nothing is saved and the callback is not invoked.
                if (!(activity as EmptyActivity).loading) {
                    AMSLanguageUtils.setDownloadedLanguage(target as String)
                    (extra as ActivityLambda).invoke(true)
                    PrefsUtils.saveString(
                        activity.languageName,
                        "languageName",
                        activity
                    )
                    PrefsUtils.saveString(
                        activity.languageTitle,
                        "languageTitle",
                        activity
                    )
                    // Only the part before the first hyphen is stored, so "en-US" becomes "en"; a
                    // code with no hyphen is stored whole.
                    PrefsUtils.saveString(
                        activity.languageCode.split("-")[0],
                        API.LANG,
                        activity
                    )
                }
                Unit
            }

            2 -> {
                if (value as Boolean) {
                    // Each listed key is removed from the map before the coroutine starts, and the
                    // coroutine gets the same map, fragment and list.
                    for (row in target as ArrayList<String>) {
                        (activity as HashMap<String, *>).remove(row)
                    }
                    val fragment = extra as ListFragment
                    fragment.viewLifecycleOwner.lifecycleScope.launch(
                        block = RemoveSelectedCoroutine(activity as HashMap<String, *>, fragment, target, null)
                    )
                }
                Unit
            }

            3 -> {
                // The flag is set and the views are hidden only when the host is MainActivity and
                // the fragment is added.
                if ((target as SplashFragment).requireActivity() is MainActivity && target.isAdded) {
                    (extra as Ref.BooleanRef).element = true

                    if (target.activity is MainActivity) {
                        (target.activity as MainActivity).composeView.removeAllViews()
                        (target.activity as MainActivity).composeView.visibility =
                            View.GONE
                        (target.activity as MainActivity).allAps.visibility =
                            View.GONE
                    }
                }
                // The callback gets value whether or not the compose views were hidden.
                if (value as Boolean) {
                    (activity as SplashCallback).invoke(true)
                } else {
                    (activity as SplashCallback).invoke(false)
                }
            }

            else -> {
                // Here target is the handler function, extra the value passed along, and activity
                // the coroutine context.
                CoroutineExceptionHelper.handle(target as Function1<Any?, Unit>, extra, activity as CoroutineContext)
            }
        }
    }
}
