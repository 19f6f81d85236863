/*
 * Reads the language fields and a screen type from the intent, then hosts one Compose tree whose
 * root comes from ActivityContentComposable for that type; the member composables are the screens
 * it can show. Tapping a language in the list writes languageCode, languageName and languageTitle
 * before startIndex runs, so the next screen and its bundle see the tapped language. The download
 * screen starts two coroutines that share isDownloadComplete and progress, and it redraws as
 * progress changes. Once showLoader sets the loading flag, further taps in the list do nothing.
 */
package MARKETPLACEVENDORS.apk.ui.activities

import MARKETPLACEVENDORS.apk.base.BaseActivity
import MARKETPLACEVENDORS.apk.network.API
import activity.ActivityContentComposable
import activity.DefaultViewModelFactoryProvider
import activity.DownloadModelCoroutine
import activity.EmptyActivityFunction
import activity.LanguageSetupLambda
import activity.ProgressCoroutine
import android.os.Bundle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.util.PrefsUtils
import com.appmysite.baselibrary.language.AMSLanguageValue
import kotlinx.coroutines.launch
import viewmodel.HomeViewModel

/**
 * Language setup: the language list, the download of the chosen language's model with its
 * progress, a permission explanation and the failure screen. Extras: "type" (0 Download,
 * 1 Startup, the default, 2 failure Screen, 3 Overlay), "languageCode", "languageName",
 * "languageTitle".
 */
class EmptyActivity : BaseActivity() {
    lateinit var mainView: ComposeView
    /**
     * Each of these is an empty string when its extra is missing, and startIndex treats an empty
     * languageCode as no language chosen.
     */
    var languageCode = ""
    var languageName = ""
    var languageTitle = ""

    /** Set by showLoader once a download succeeded; a language chosen after that is ignored. */
    var loading = false
    var actionHandled = false
    var image = ""

    /** The download's states, written by the download (ActivityLambda 0) and ProgressCoroutine. */
    val isDownloadComplete = mutableStateOf(false)
    /**
     * LinearProgressIndicator draws this as the filled fraction, from 0f (empty) to 1f (full).
     */
    val progress = mutableStateOf(0f)

    /**
     * The view model is created on the first access of viewModel, not when the activity is built.
     * The casts are unchecked, so if EmptyActivityFunction kind 4 or 5 returns the wrong type, the
     * error only appears at that first access.
     */
    @Suppress("UNCHECKED_CAST")
    val viewModel: HomeViewModel by ViewModelLazy(
        HomeViewModel::class,
        EmptyActivityFunction(this, 4) as () -> ViewModelStore,
        DefaultViewModelFactoryProvider(this),
        EmptyActivityFunction(this, 5) as () -> CreationExtras
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        languageCode = intent.getStringExtra("languageCode") ?: ""
        languageName = intent.getStringExtra("languageName") ?: ""
        languageTitle = intent.getStringExtra("languageTitle") ?: ""
        val type = intent.getIntExtra("type", 1)
        mainView = ComposeView(this)
        setContentView(mainView)
        // The content lambda is built and invoked inside setContent, so the chosen screen runs
        // within the composition.
        mainView.setContent { ActivityContentComposable(this, type)() }
    }

    /** Shows the download when a language is chosen, else the language list. */
    fun startIndex() {
        // The Boolean passed is whether languageCode is set, and the bundle carries the code under
        // API.LANG even when it is empty.
        LanguageSetupLambda(0, bundleOf(API.LANG to languageCode), this)(languageCode.isNotEmpty())
    }

    fun logout() {
        // The three login keys are removed before finish, so any screen that reads them afterwards
        // sees a logged-out state.
        PrefsUtils.remove(this, "isLoggedIn")
        PrefsUtils.remove(this, "login_data")
        PrefsUtils.remove(this, "user_profile_data")
        finish()
    }

    /** Starts the download once per screen and shows its progress. */
    @Composable
    fun DownloadContent() {
        // Keyed on Unit, this effect runs once each time DownloadContent enters the composition.
        // Both child coroutines live in its scope and are cancelled together when the screen
        // leaves.
        LaunchedEffect(Unit) {
            // Both states are reset before launching, so a finished earlier download does not
            // carry over into this one.
            isDownloadComplete.value = false
            progress.value = 0f
            launch { DownloadModelCoroutine(this@EmptyActivity, isDownloadComplete, progress).run() }
            launch { ProgressCoroutine(30, isDownloadComplete, progress).run() }
        }
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            // languageTitle is a plain field, not state, so it is read again only when something
            // else triggers a recomposition, such as a change in progress.
            Text(languageTitle)
            // Reading progress.value here subscribes this composable, so every write by the
            // coroutines redraws the bar.
            LinearProgressIndicator(progress = progress.value, modifier = Modifier.fillMaxWidth())
        }
    }

    @Composable
    fun StartupContent() {
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                AMSLanguageValue().getAllLanguages().forEach { language ->
                    Text(language.title, Modifier.fillMaxWidth().clickable {
                        if (!loading) {
                            // The fields are set before startIndex so its check and bundle use the
                            // tapped language instead of the intent's.
                            languageCode = language.code
                            languageName = language.name
                            languageTitle = language.title
                            startIndex()
                        }
                    }.padding(12.dp))
                }
            }
            Row {
                Button(onClick = { EmptyActivityFunction(this@EmptyActivity, 0)() }) { Text("Start") }
                Button(onClick = { EmptyActivityFunction(this@EmptyActivity, 2)() }) { Text("Logout") }
                Button(onClick = { EmptyActivityFunction(this@EmptyActivity, 3)() }) { Text("Close") }
            }
        }
    }

    @Composable
    fun OverlayContent() {
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            Text("Translations need a language model to be downloaded to this device.")
            Button(onClick = { EmptyActivityFunction(this@EmptyActivity, 1)() }) { Text("Continue") }
        }
    }

    @Composable
    fun ScreenContent() {
        // The opener (SettingsFragment) reads any result but a cancel as a failed switch.
        LaunchedEffect(Unit) { setResult(RESULT_FIRST_USER) }
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            Text("Download failed")
            Row {
                // Retry goes through startIndex, so when the intent supplied a language code it
                // returns to the download.
                Button(onClick = { startIndex() }) { Text("Retry") }
                Button(onClick = { finish() }) { Text("Close") }
            }
        }
    }

    companion object {
        /**
         * This only ever sets loading to true, and nothing in this class clears it, so the
         * language list ignores taps for the rest of this activity's life.
         */
        fun showLoader(activity: EmptyActivity) {
            activity.loading = true
        }
    }
}
