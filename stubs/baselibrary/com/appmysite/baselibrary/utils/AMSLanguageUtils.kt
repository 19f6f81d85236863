// Stand-in for the app maker's base library (not available here): only what the app calls, written from its calls.
package com.appmysite.baselibrary.utils

import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateRemoteModel

object AMSLanguageUtils {

    private var source = ""
    private var target = ""

    val sourceLanguage: String
        get() = source

    val targetLanguage: String
        get() = target

    fun setSourceLanguage(code: String) {
        source = code
    }

    fun setDownloadedLanguage(code: String) {
        target = code
    }

    // No translator is available here, so the text comes back as it was given.
    fun downloadLanguageStaticModel(text: String, callback: (String) -> Unit) {
        callback(text)
    }

    fun isLanguageAlreadyDownloaded(code: String, callback: (Boolean) -> Unit) {
        RemoteModelManager.getInstance()
            .isModelDownloaded(TranslateRemoteModel.Builder(code).build())
            .addOnSuccessListener { downloaded -> callback(downloaded) }
            .addOnFailureListener { callback(false) }
    }

    fun downloadExplicitly(code: String, callback: (Boolean, String) -> Unit) {
        RemoteModelManager.getInstance()
            .download(TranslateRemoteModel.Builder(code).build(), DownloadConditions.Builder().build())
            .addOnSuccessListener { callback(true, "Downloaded $code") }
            .addOnFailureListener { e -> callback(false, e.message ?: e.toString()) }
    }
}
