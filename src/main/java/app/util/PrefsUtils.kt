/*
 * Reads and writes strings in one private SharedPreferences file. Every write goes through
 * saveString or removeValue, and the other writers are aliases for these two. The two readers
 * differ only in the default they return for a missing key.
 */
package app.util

import android.content.Context

/** String values in the app's "CMS_SHARED_PREFERENCES" store. */
open class PrefsUtils {
    companion object {
        private fun prefs(context: Context) = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

        /**
         * apply updates the in-memory copy at once and writes to disk in the background, so an
         * immediate read already sees the new value.
         */
        fun saveString(value: String, key: String, context: Context) = prefs(context).edit().putString(key, value).apply()

        fun saveValue(value: String, key: String, context: Context) = saveString(value, key, context)

        fun putPref(value: String, key: String, context: Context) = saveString(value, key, context)

        fun removeValue(key: String, context: Context) = prefs(context).edit().remove(key).apply()

        fun clearPref(key: String, context: Context) = removeValue(key, context)

        /**
         * This one takes context first, unlike every other method here.
         */
        fun remove(context: Context, key: String) = removeValue(key, context)

        /** "0" when the key is not stored. */
        fun readValue(key: String, context: Context): String = prefs(context).getString(key, "0") ?: "0"

        /** "" when the key is not stored. */
        fun getString(key: String, context: Context): String = prefs(context).getString(key, "") ?: ""
    }
}
