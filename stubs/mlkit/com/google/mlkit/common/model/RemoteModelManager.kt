// Stand-in for ML Kit translation model management (not available here): in-memory download records, no models.
package com.google.mlkit.common.model

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

// Nothing is fetched: a download of a known language only records its code.
class RemoteModelManager private constructor() {

    private val downloaded = mutableSetOf<String>()

    @Synchronized
    fun download(model: RemoteModel, conditions: DownloadConditions): Task<Void> {
        // A language tag such as "en-US" names the model of its language, "en".
        val language = model.modelName.substringBefore('-')
        if (language !in KNOWN_LANGUAGES) {
            return Tasks.forException(IllegalArgumentException("Unknown language: $language"))
        }
        downloaded.add(language)
        return Tasks.forResult<Void>(null)
    }

    @Synchronized
    fun isModelDownloaded(model: RemoteModel): Task<Boolean> =
        Tasks.forResult(model.modelName.substringBefore('-') in downloaded)

    companion object {
        // ML Kit names translation languages by two-letter codes.
        private val KNOWN_LANGUAGES = setOf("en", "fr", "es", "de", "ar", "hi", "it", "pt", "ru", "ja", "zh")

        private val instance = RemoteModelManager()

        @JvmStatic
        fun getInstance(): RemoteModelManager = instance
    }
}
