package app.account

import MARKETPLACEVENDORS.apk.ui.activities.EmptyActivity
import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import app.core.BackPressHandler
import com.appmysite.baselibrary.utils.AMSLanguageUtils

/** The app version, the default language, and a "Language" button that opens the language screen. */
class SettingsFragment : PostScreenFragment() {
    private var languageBefore = ""

    /**
     * The language screen stores the downloaded language when a switch succeeds: a changed one is
     * a success, a cancel with no change nothing, any other result a failure.
     */
    private val languageScreen = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val success = when {
            AMSLanguageUtils.targetLanguage != languageBefore -> true
            result.resultCode == Activity.RESULT_CANCELED -> null
            else -> false
        }
        (activity as? HomeActivity)?.onLanguageSwitchResult(success)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressHandler(this, 6))
        binding.title.text = "Settings"
        val context = requireContext()
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        binding.rows.addView(TextView(context).apply { text = "Version: $version" })
        binding.rows.addView(TextView(context).apply { text = "Default language: ${saveDefaultLanguage()}" })
        binding.actions.addView(Button(context).apply {
            text = "Language"
            setOnClickListener {
                languageBefore = AMSLanguageUtils.targetLanguage
                languageScreen.launch(Intent(context, EmptyActivity::class.java).putExtra("type", 1))
            }
        })
        loaded = true
    }
}
