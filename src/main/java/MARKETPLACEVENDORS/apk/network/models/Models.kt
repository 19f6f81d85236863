package MARKETPLACEVENDORS.apk.network.models

/** A notification's additional data: what to open when it is clicked. */
data class NotificationHandler(
    val type: String? = null,
    val id: String? = null,
    val title: String? = null
)
