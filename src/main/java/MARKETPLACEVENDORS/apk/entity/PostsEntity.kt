package MARKETPLACEVENDORS.apk.entity

import MARKETPLACEVENDORS.apk.network.response.AttributesData
import MARKETPLACEVENDORS.apk.network.response.ContentItem
import MARKETPLACEVENDORS.apk.network.response.Term
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A cached post: the "posts" table that the offline queries read. */
@Entity(tableName = "posts")
data class PostsEntity(
    @PrimaryKey val id: String,
    val title: String,
    val status: String,
    val level: Int,
    val appId: Int,
    val userId: Int,
    val clientId: Int,
    val type: String,
    val slug: String,
    val description: String,
    val source_file: String,
    val excerpt: String,
    val updatedAt: String,
    @ColumnInfo(name = "created_at") val createdAt: String,
    val authorUserId: Long,
    val authorName: String,
    val authorImage: String,
    val content: ArrayList<ContentItem>?,
    val overridePostMaster: Int,
    val showCategories: Int,
    val showTags: Int,
    val showAuthor: Int,
    val showPublishDate: Int,
    val showRelatedPost: Int,
    val related_to: String,
    val deletedAt: String?,
    val featuredMedia: String?,
    val commentStatus: Int?,
    val parent: Int?,
    val monetization: Int?,
    val categories: ArrayList<Term>?,
    @ColumnInfo(name = "is_featured") val isFeatured: Int?,
    val publishedImmediate: Int?,
    val publishedAt: String?,
    val tags: ArrayList<Term>?,
    val attributes: ArrayList<String>?,
    @ColumnInfo(name = "attributes_data") val attributesData: ArrayList<AttributesData>?,
    @ColumnInfo(name = "is_bookmarked", defaultValue = "0") val isBookmarked: Int?
)
