package MARKETPLACEVENDORS.apk

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.work.Configuration
import app.io.FileUtils
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import com.google.firebase.FirebaseApp
import com.onesignal.OneSignal

class MainApplication : Application(), ImageLoaderFactory, Configuration.Provider {
    /** The store of tokens: master token and admin token. */
    class SecurePrefs(private val prefs: SharedPreferences) {
        fun getString(key: String, default: String?): String? = prefs.getString(key, default)
        fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
        fun remove(key: String) = prefs.edit().remove(key).apply()
    }

    fun getEncryptedSharedPrefs() = SecurePrefs(getSharedPreferences("secure_prefs", Context.MODE_PRIVATE))

    override fun onCreate() {
        super.onCreate()
        // FirebaseInitProvider does this first on a device; a host that starts providers lazily does not.
        FirebaseApp.initializeApp(this)
        OneSignal.initWithContext(this, getString(R.string.onesignal_app_id))
    }

    /** WorkManager starts on first use with this configuration (the manifest has no startup provider). */
    override val workManagerConfiguration get() = Configuration.Builder().build()

    override fun newImageLoader() = ImageLoader.Builder(this)
        .diskCache { DiskCache.Builder().directory(FileUtils.resolveImageCacheDir(cacheDir)).build() }
        .build()
}
