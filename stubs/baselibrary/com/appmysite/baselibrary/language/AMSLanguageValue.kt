// Stand-in for the app maker's base library (not available here): only what the app calls, written from its calls.
package com.appmysite.baselibrary.language

class AMSLanguageValue {

    // name is the English name, title the language's own name for itself.
    data class Language(val code: String, val name: String, val title: String)

    fun getAllLanguages(): List<Language> = listOf(
        Language("en-US", "English", "English"),
        Language("fr-FR", "French", "Français"),
        Language("es-ES", "Spanish", "Español"),
        Language("de-DE", "German", "Deutsch"),
        Language("it-IT", "Italian", "Italiano"),
        Language("pt-BR", "Portuguese", "Português"),
        Language("ru-RU", "Russian", "Русский"),
        Language("ar-SA", "Arabic", "العربية"),
        Language("hi-IN", "Hindi", "हिन्दी"),
        Language("ja-JP", "Japanese", "日本語"),
        Language("zh-CN", "Chinese", "中文")
    )
}
