/*
 * Gson models of the API's answers. Every constructor parameter has a default, so Kotlin generates
 * a no-argument constructor, Gson builds through it, and a missing key keeps its default. Property
 * names must match the JSON keys exactly, which is why snake_case and camelCase appear side by
 * side. The same post model serves both the posts answer and the pages answer.
 */
package MARKETPLACEVENDORS.apk.network.response

data class ErrorItem(val message: String? = null)

/**
 * A missing message key gives the empty default, but an explicit JSON null still arrives as null
 * despite the non-null type.
 */
data class ErrorBody(val message: String = "", val errors: List<ErrorItem>? = null)

data class InitApiResponse(val _id: String? = null, val init_updated_at: String? = null)

data class MasterTokenResponse(val access_token: String = "", val token_type: String? = null)

/**
 * These keys are camelCase, unlike MasterTokenResponse's, because Gson matches the names exactly.
 */
data class PusherToken(val accessToken: String? = null, val tokenType: String? = null)

data class PusherResponse(val token: PusherToken? = null)

data class MessageResponse(val message: String? = null)

data class AppCredentials(val client_id: String? = null, val client_secret: String? = null)

data class TextValue(val text: String? = null)

data class ContentValue(val title: TextValue? = null, val heading: TextValue? = null, val paragraph: TextValue? = null)

/**
 * value carries title, heading and paragraph texts, any of which may be null.
 */
data class ContentItem(val id: String? = null, val itemType: String? = null, val value: ContentValue? = null)

data class Term(val id: String? = null, val name: String? = null, val label: String? = null)

/**
 * Converters store lists of these as JSON text in posts.attributes_data.
 */
data class AttributesData(val id: String? = null, val label: String? = null, val terms: ArrayList<Term>? = null)

data class Values(val id: String? = null, val label: String? = null)

data class Attributes(
    val id: String? = null,
    val label: String? = null,
    val icon_name: String? = null,
    val values: ArrayList<Values>? = null
)

data class AuthorData(val name: String? = null, val profileImage: String? = null)

data class GalleryImage(val webformatURL: String? = null)

/** A post or page, and also the pages answer, whose items are in [content]. */
data class GetAllPagesResponseList(
    val id: String? = null,
    val title: String? = null,
    val status: String? = null,
    val level: Int? = null,
    val appId: Int? = null,
    val userId: Int? = null,
    val clientId: Int? = null,
    val type: String? = null,
    val slug: String? = null,
    val description: String? = null,
    val sourceFile: String? = null,
    val excerpt: String? = null,
    val updatedAt: String? = null,
    val createdAt: String? = null,
    val authorUserId: Long? = null,
    val authorData: AuthorData? = null,
    val content: ArrayList<ContentItem> = ArrayList(),
    val overridePostMaster: Int? = null,
    val showCategories: Int? = null,
    val showTags: Int? = null,
    val showAuthor: Int? = null,
    val showPublishDate: Int? = null,
    val showRelatedPost: Int? = null,
    val relatedTo: String? = null,
    val deletedAt: String? = null,
    val featuredMedia: String? = null,
    val commentStatus: Int? = null,
    val parent: Int? = null,
    val monetization: Int? = null,
    val categories: ArrayList<Term>? = null,
    val isFeatured: Int? = null,
    val publishedImmediate: Int? = null,
    val publishedAt: String? = null,
    val tags: ArrayList<Term>? = null,
    val attributes: ArrayList<String>? = null,
    val attributesData: ArrayList<AttributesData>? = null,
    val isBookmarked: Int? = null,
    val images: ArrayList<GalleryImage>? = null
)

/**
 * Gson keeps the initializers of this plain class, so a missing attributes key gives an empty
 * list, while a missing listposts or postCount stays null.
 */
class GetAllPostResponse {
    var listposts: ArrayList<GetAllPagesResponseList>? = null
    var attributes: ArrayList<Attributes> = ArrayList()
    var postCount: Int? = null
}
