/*
 * Wraps ApiInterface calls for the master token, init, settings, token validation, pages, posts
 * and bookmarks. Each call goes through BaseRepository.call and returns a Resource. validateToken,
 * getPages and getPosts send API.amsMasterToken, while init, settings and the bookmark calls take
 * the token from the caller. The bookmark calls also add the user's authorization built from the
 * stored login data.
 */
package app.posts

import MARKETPLACEVENDORS.apk.base.AppDatabase
import MARKETPLACEVENDORS.apk.entity.PostsEntity
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.ApiInterface
import MARKETPLACEVENDORS.apk.network.NetworkManager
import MARKETPLACEVENDORS.apk.network.response.AuthorData
import MARKETPLACEVENDORS.apk.network.response.GetAllPagesResponseList
import MARKETPLACEVENDORS.apk.ui.interfaces.BookmarkInterface
import base.BaseRepository

/** Posts, pages, settings and bookmarks: the API, with posts cached in Room. */
class PostRepository(
    val api: ApiInterface,
    val database: AppDatabase?,
    val networkManager: NetworkManager?
) : BaseRepository() {
    val isCacheEnabled = true

    /** headerType 2 adds the logged-in user's Authorization. */
    fun buildHeaders(url: String, headerType: Int = 1): HashMap<String, String?> {
        // Accept is always sent. With any headerType other than 2, or with no context, it is the
        // only header.
        val headers = hashMapOf<String, String?>("Accept" to "application/json")
        val context = networkManager?.context
        if (headerType == 2 && context != null) {
            // If no login data is stored, the Authorization header is left out entirely rather
            // than sent empty.
            APIData.getInstance().getLoginData(context)?.let { headers["Authorization"] = "${it.token_type} ${it.access_token}" }
        }
        return headers
    }

    fun userAuth(): String {
        val login = networkManager?.context?.let { APIData.getInstance().getLoginData(it) }
        // With no context or no stored login, both parts are interpolated as "null", giving the
        // string "null null".
        return "${login?.token_type} ${login?.access_token}"
    }

    suspend fun getMasterToken() =
        call { api.getMasterToken(hashMapOf("client_id" to API.AMS_CLIENT_ID, "client_secret" to API.AMS_CLIENT_SECRET)) }

    suspend fun getInit(masterToken: String) = call { api.getInit(masterToken) }

    suspend fun getSettings(masterToken: String) = call { api.getSettings(masterToken) }

    suspend fun validateToken(auth: String) = call { api.validateToken(API.amsMasterToken, auth) }

    /**
     * userAuth is evaluated when the call runs, so it reflects whatever login is stored at that
     * moment.
     */
    suspend fun addBookmarks(masterToken: String, body: HashMap<String, Any>) = call { api.addBookmarks(masterToken, userAuth(), body) }

    suspend fun removeBookmarks(masterToken: String, body: HashMap<String, Any>) = call { api.removeBookmarks(masterToken, userAuth(), body) }

    suspend fun getPages() = call { api.getPages(API.amsMasterToken) }

    /**
     * domain is "posts" or "bookmarks" (offline, the cached bookmarked posts); body holds the query
     * (search, skip, limit, sorting, filter[...]).
     */
    suspend fun getPosts(domain: String, body: HashMap<String, String>) = call {
        // The URL is API.BASE_URL plus the domain, and the domain is also passed on separately.
        // The Bookmarks marker is given to getPostList only when domain is "bookmarks", and null
        // otherwise.
        getPostList(this, API.BASE_URL + domain, API.amsMasterToken, domain, body, if (domain == "bookmarks") Bookmarks else null)
    }

    private object Bookmarks : BookmarkInterface

    /**
     * Maps a cached Room PostsEntity to the API's GetAllPagesResponseList shape field for field.
     * authorName and authorImage are folded into one AuthorData, and a null content becomes an
     * empty list.
     */
    fun convertToPost(post: PostsEntity) = GetAllPagesResponseList(
        id = post.id, title = post.title, status = post.status, level = post.level, appId = post.appId,
        userId = post.userId, clientId = post.clientId, type = post.type, slug = post.slug,
        description = post.description, sourceFile = post.source_file, excerpt = post.excerpt,
        updatedAt = post.updatedAt, createdAt = post.createdAt, authorUserId = post.authorUserId,
        authorData = AuthorData(post.authorName, post.authorImage), content = post.content ?: ArrayList(),
        overridePostMaster = post.overridePostMaster, showCategories = post.showCategories, showTags = post.showTags,
        showAuthor = post.showAuthor, showPublishDate = post.showPublishDate, showRelatedPost = post.showRelatedPost,
        relatedTo = post.related_to, deletedAt = post.deletedAt, featuredMedia = post.featuredMedia,
        commentStatus = post.commentStatus, parent = post.parent, monetization = post.monetization,
        categories = post.categories, isFeatured = post.isFeatured, publishedImmediate = post.publishedImmediate,
        publishedAt = post.publishedAt, tags = post.tags, attributes = post.attributes,
        attributesData = post.attributesData, isBookmarked = post.isBookmarked
    )
}
