/*
 * Returns a page of posts, with attribute metadata, as a GetAllPostResponse. When the network
 * manager reports no connection, it turns the request body's paging, sorting, filter and search
 * keys into a parameterised SQL query over the local posts table and builds the response from the
 * rows it returns. Otherwise it calls the remote API. If caching is enabled, it also maps the
 * returned posts and attributes to database entities and inserts them, except when the domain
 * names bookmarks. The body map drives both paths: it is sent as-is online and parsed into SQL
 * offline.
 */
package app.posts

import MARKETPLACEVENDORS.apk.entity.AttributesEntity
import MARKETPLACEVENDORS.apk.entity.PostsEntity
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.response.Attributes
import MARKETPLACEVENDORS.apk.network.response.AttributesData
import MARKETPLACEVENDORS.apk.network.response.GetAllPagesResponseList
import MARKETPLACEVENDORS.apk.network.response.GetAllPostResponse
import MARKETPLACEVENDORS.apk.network.response.Values
import MARKETPLACEVENDORS.apk.ui.interfaces.BookmarkInterface
import app.ads2.AppHelper
import androidx.sqlite.db.SimpleSQLiteQuery

suspend fun getPostList(
    repository: PostRepository,
    url: String,
    token: String,
    domain: String,
    body: HashMap<String, String>,
    isBookmark: BookmarkInterface?
): GetAllPostResponse? {
    // The headers are only sent on the online path. The offline branch builds them too but never
    // reads them.
    val headers: HashMap<String, String?> = repository.buildHeaders(url, headerType = 2)
    headers["AmsMasterToken"] = token

    // Offline: build the response from the local database
    if (repository.networkManager?.isConnectedToInternet() == false) {
        // The offline branch runs only when the connectivity check returns false; a null network
        // manager falls through to the API call. A missing search key becomes an empty string,
        // which turns off both text filtering steps below.
        val searchText: String = body["search"] ?: ""

        // toInt throws NumberFormatException on a non-numeric skip or limit. Absent keys fall back
        // to offset 0 and API.POST_LIMIT.
        val start = body["skip"]?.toInt() ?: 0
        val limit = body["limit"]?.toInt() ?: API.POST_LIMIT

        var ascDesc: String

        // A missing or unrecognised sorting value orders by newest first, the same as "desc". Each
        // fragment keeps a trailing space because it is spliced straight into the ORDER BY clause.
        when (body["sorting"]) {
            "asc" -> {
                ascDesc = "created_at ASC "
            }

            "desc" -> {
                ascDesc = "created_at DESC "
            }
            "featured" -> {
                ascDesc = "is_featured DESC "
            }

            else -> ascDesc = "created_at DESC "
        }

        // The lazy group takes the text inside the first brackets found anywhere in the key, so
        // "filter[color]" gives "color". Keys without this pattern, such as skip or limit, produce
        // no match and are ignored here.
        val regexFilter = Regex("filter\\[(.+?)\\]")

        val filterValues = ArrayList<String>()
        val filterArgs = ArrayList<Any?>()
        var categories = emptyList<String>()
        var tags = emptyList<String>()

        body.forEach { (key, value) ->
            val matchResult: MatchResult? = regexFilter.find(input = key)

            matchResult?.let {
                val filterKey: String = it.groupValues[1]
                // A comma-separated value becomes trimmed terms, so "red, blue" gives ["red",
                // "blue"].
                val filterValue: List<String> = value.split(",").map { it.trim() }

                // Category and post_tag filters are kept apart because they match their own
                // columns. Every other filter key is matched against the attributes_data column.
                if (filterKey =="category"){
                    categories = filterValue
                }else if (filterKey =="post_tag"){
                    tags = filterValue
                }else{
                    if (filterValue.isNotEmpty()) {
                        // For "red,blue" this gives "(attributes_data LIKE ? OR attributes_data
                        // LIKE ?)" with the arguments "%red%" and "%blue%". Any term of one filter
                        // key matches.
                        val likeClauses =
                            "(" + filterValue.joinToString(" OR ") { "attributes_data LIKE ?" } + ")"
                        filterValues.add(likeClauses)
                        filterArgs.addAll(filterValue.map { "%$it%" })
                    }
                }
            }
        }

        val categoriesCondition = if (categories.isNotEmpty()) {
            "(" + categories.joinToString(" OR ") { "categories LIKE ?" } + ")"
        } else {
            null
        }
        val tagsCondition = if (tags.isNotEmpty()) {
            "(" + tags.joinToString(" OR ") { "tags LIKE ?" } + ")"
        } else {
            null
        }
        // Separate attribute filter keys are joined with AND, so a row has to satisfy every filter
        // key but only one term within each.
        val query = if (filterValues.isNotEmpty()) {
            "(" + filterValues.joinToString(" AND ") + ")"
        } else {
            null
        }

        // Placeholders are bound by position. Conditions and their arguments must therefore be
        // appended in the same order: categories, then tags, then attribute filters. The search
        // clause embeds its text directly and adds no arguments, so it goes last.
        val conditions = ArrayList<String>()
        val bindArgs = ArrayList<Any?>()
        if (!categoriesCondition.isNullOrEmpty()) {
            conditions.add(categoriesCondition)
            bindArgs.addAll(categories.map { "%$it%" })
        }
        if (!tagsCondition.isNullOrEmpty()) {
            conditions.add(tagsCondition)
            bindArgs.addAll(tags.map { "%$it%" })
        }
        if (!query.isNullOrEmpty()) {
            conditions.add(query)
            bindArgs.addAll(filterArgs)
        }
        if (searchText.isNotEmpty()) {
            // Quotes are doubled so the search text stays inside the SQL string literal
            val searchValue = searchText.replace("'", "''")
            val queryAppend = "(title LIKE '%$searchValue%' OR description LIKE '%$searchValue%' OR content LIKE '%$searchValue%'  OR categories LIKE '%$searchValue%' OR tags LIKE '%$searchValue%'  OR attributes_data LIKE '%$searchValue%' )"
            conditions.add(queryAppend)
        }

        val whereClause = conditions.joinToString(" AND ")

        // With limit 20 and skip 40, the query ends "LIMIT 20 OFFSET 40". Without any condition,
        // the WHERE clause is left out entirely.
        val queryString = if (whereClause.isNotEmpty()) {
            " SELECT * FROM posts  WHERE ($whereClause)  ORDER BY $ascDesc LIMIT $limit OFFSET $start ".trimIndent()
        } else {
            " SELECT * FROM posts  ORDER BY $ascDesc LIMIT $limit OFFSET $start ".trimIndent()
        }
        // If the database or DAO is null, matchedPosts is null and listposts is never set on the
        // response.
        val matchedPosts = repository.database?.getCommonDao()?.getPostsByFilters(SimpleSQLiteQuery(queryString, bindArgs.toTypedArray()))
        val listAttributes = repository.database?.getCommonDao()?.getAllAttributes()
        // The count query reuses the same WHERE clause and bind arguments but has no LIMIT or
        // OFFSET.
        val countString = if (whereClause.isNotEmpty()) " SELECT COUNT(*) FROM posts  WHERE ($whereClause) " else " SELECT COUNT(*) FROM posts "
        val totalPostsCount = repository.database?.getCommonDao()?.getPostsCountByFilters(SimpleSQLiteQuery(countString, bindArgs.toTypedArray()))


        val postResponse = GetAllPostResponse()
        val listpost=  ArrayList<GetAllPagesResponseList>()
        matchedPosts?.let {
            AppHelper.logMessage("size of new Post list is --------"+matchedPosts.size)
            // The search runs in two stages. SQL first narrows rows with LIKE on the stored
            // columns. The rows are then re-checked against the parsed fields, including slug, the
            // text of title, heading and paragraph content items, and tag, category, attribute and
            // term labels. A post must pass both stages to be listed.
            if (searchText.isNotEmpty() && matchedPosts.size > 0) {
                matchedPosts.filter {
                    it.title?.contains(searchText, true) ?: false ||
                            it.description?.contains(searchText, true) ?: false ||
                            it.slug?.contains(searchText, true) ?: false ||
                            it.content?.any {
                                when (it.itemType) {
                                    "title" -> it.value?.title?.text?.contains(searchText, ignoreCase = true) ?: false
                                    "heading" -> it.value?.heading?.text?.contains(searchText, ignoreCase = true) ?: false
                                    "paragraph" -> it.value?.paragraph?.text?.contains(searchText, ignoreCase = true) ?: false
                                    else -> false
                                }
                            } ?: false ||
                            it.tags?.any {
                                it.name?.contains(searchText, ignoreCase = true) ?: false
                            } ?: false ||
                            it.categories?.any {
                                it.name?.contains(searchText, ignoreCase = true) ?: false
                            } ?: false ||
                            it.attributesData?.any {
                                it.label?.contains(searchText, ignoreCase = true) ?: false
                            } ?: false ||
                            it.attributesData?.any {
                                it.terms?.any {
                                    it.label?.contains(
                                        searchText,
                                        ignoreCase = true
                                    ) ?: false
                                } ?: false
                            } ?: false
                }.forEach {
                    listpost.add(repository.convertToPost(it))
                }
            } else {
               // Without search text, a non-null bookmark interface replaces the filtered page
               // with every row from getBookmarkPosts, reversed. Filters and paging do not apply
               // to that list, although postCount still comes from the filtered count.
               if(isBookmark != null) {
                   val bookmarkPosts = repository.database?.getCommonDao()?.getBookmarkPosts()
                   bookmarkPosts?.let {
                       it.forEach {
                           listpost.add(repository.convertToPost(it))
                       }
                       listpost.reverse()
                   }
               }else{
                   matchedPosts.forEach {
                       listpost.add(repository.convertToPost(it))
                   }
               }
            }
            postResponse.listposts = listpost
        }

        listAttributes?.let {
            val attributesList = ArrayList<Attributes>()
            listAttributes.forEach {
                // This cast throws ClassCastException if the stored values list is not an
                // ArrayList.
                val values = it.values as ArrayList<Values>
                val attr = Attributes(it.attributeId, it.label, it.iconName, values)
                attributesList.add(attr)
            }

            postResponse.attributes = attributesList
        }

        // The count is every row that the filters and search text match, not only this page.
        postResponse.postCount = totalPostsCount

        return postResponse

    }
    // Online path: the body is sent unchanged and the API result is returned whether or not
    // caching is enabled.
    val response = repository.api.getAllPostsQuery(domain, headers, body)
    if (repository.isCacheEnabled) {
        val posts = mutableListOf<PostsEntity>()
        // A null listposts is treated as an empty list, so nothing is cached for it.
        for (post in response.listposts ?: arrayListOf()) {
            // Null scalar fields are stored as empty strings or zero. Object fields such as
            // content, categories and tags are passed through as they are, and attributesData
            // defaults to an empty list.
            val postsEntity = PostsEntity(
                id = post.id ?: "",
                title = post.title ?: "",
                status = post.status ?: "",
                level = post.level ?: 0,
                appId = post.appId ?: 0,
                userId = post.userId ?: 0,
                clientId = post.clientId ?: 0,
                type = post.type ?: "",
                slug = post.slug ?: "",
                description = post.description ?: "",
                source_file = post.sourceFile ?: "",
                excerpt = post.excerpt ?: "",
                updatedAt = post.updatedAt ?: "",
                createdAt = post.createdAt ?: "",
                authorUserId = post.authorUserId ?: 0L,
                authorName = post.authorData?.name ?: "",
                authorImage = post.authorData?.profileImage ?: "",
                content = post.content,
                overridePostMaster = post.overridePostMaster ?: 0,
                showCategories = post.showCategories ?: 0,
                showTags = post.showTags ?: 0,
                showAuthor = post.showAuthor ?: 0,
                showPublishDate = post.showPublishDate ?: 0,
                showRelatedPost = post.showRelatedPost ?: 0,
                related_to = post.relatedTo ?: "",
                deletedAt = post.deletedAt,
                featuredMedia = post.featuredMedia,
                commentStatus = post.commentStatus,
                parent = post.parent,
                monetization = post.monetization,
                categories = post.categories,
                isFeatured = post.isFeatured,
                publishedImmediate = post.publishedImmediate,
                publishedAt = post.publishedAt,
                tags = post.tags,
                attributes = post.attributes,
                attributesData = post.attributesData
                    ?: ArrayList<AttributesData>(),
                isBookmarked = post.isBookmarked ?: 0
            )
            posts.add(postsEntity)
        }

        val listAttributes = mutableListOf<AttributesEntity>()
        for (attribute in response.attributes) {
            val attributesEntity = AttributesEntity(
                attribute.id ?: "",
                attribute.label,
                attribute.icon_name,
                attribute.values
            )
            listAttributes.add(attributesEntity)
        }

        // For bookmark domains, the entities are built but the function returns before any insert,
        // so bookmark responses never reach the offline cache.
        if (domain.contains("bookmarks")) {
            return response
        }

        // Posts are inserted before attributes; both inserts are skipped when the database or DAO
        // is null.
        repository.database?.getCommonDao()?.insertPosts(posts)
        repository.database?.getCommonDao()?.insertAttributes(listAttributes)
    }
    return response
}
