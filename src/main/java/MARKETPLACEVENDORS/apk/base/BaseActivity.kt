package MARKETPLACEVENDORS.apk.base

import androidx.fragment.app.FragmentActivity

/** Base of the app's activities that show Compose content. */
abstract class BaseActivity : FragmentActivity()
