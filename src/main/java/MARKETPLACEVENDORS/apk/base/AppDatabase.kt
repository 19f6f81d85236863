/*
 * Room storage of cached posts and attributes. Each table has one DAO method that reads it and one
 * bulk insert that writes it. Converters turn every list column into Gson JSON text and back, so
 * nested lists live as plain strings in SQLite. getDatabase hands out the instance built by
 * DatabaseProvider.
 */
package MARKETPLACEVENDORS.apk.base

import MARKETPLACEVENDORS.apk.entity.AttributesEntity
import MARKETPLACEVENDORS.apk.entity.PostsEntity
import MARKETPLACEVENDORS.apk.network.response.AttributesData
import MARKETPLACEVENDORS.apk.network.response.ContentItem
import MARKETPLACEVENDORS.apk.network.response.Term
import MARKETPLACEVENDORS.apk.network.response.Values
import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteQuery
import app.core.DatabaseProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Dao
interface CommonDao {
    /**
     * Room cannot check raw SQL at compile time, so the query must select posts columns that match
     * PostsEntity.
     */
    @RawQuery
    suspend fun getPostsByFilters(query: SupportSQLiteQuery): List<PostsEntity>

    /**
     * The query must return a single integer column, such as COUNT(*).
     */
    @RawQuery
    suspend fun getPostsCountByFilters(query: SupportSQLiteQuery): Int

    @Query("SELECT * FROM attributes")
    suspend fun getAllAttributes(): List<AttributesEntity>

    /**
     * Only rows whose flag is exactly 1 are returned; a null or 0 flag leaves the row out.
     */
    @Query("SELECT * FROM posts WHERE is_bookmarked = 1")
    suspend fun getBookmarkPosts(): List<PostsEntity>

    /**
     * REPLACE deletes the row with the same id and inserts the new one, so every column is
     * overwritten, including is_bookmarked.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPosts(posts: List<PostsEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAttributes(attributes: List<AttributesEntity>)
}

/** The list columns are stored as JSON text, which the offline LIKE filters search. */
class Converters {
    private val gson = Gson()

    @TypeConverter fun fromContent(v: ArrayList<ContentItem>?): String? = gson.toJson(v)
    /**
     * Gson gives null both for a null column and for the text "null" that fromContent writes for a
     * null list.
     */
    @TypeConverter fun toContent(v: String?): ArrayList<ContentItem>? = gson.fromJson(v, object : TypeToken<ArrayList<ContentItem>>() {}.type)
    @TypeConverter fun fromTerms(v: ArrayList<Term>?): String? = gson.toJson(v)
    @TypeConverter fun toTerms(v: String?): ArrayList<Term>? = gson.fromJson(v, object : TypeToken<ArrayList<Term>>() {}.type)
    @TypeConverter fun fromStrings(v: ArrayList<String>?): String? = gson.toJson(v)
    @TypeConverter fun toStrings(v: String?): ArrayList<String>? = gson.fromJson(v, object : TypeToken<ArrayList<String>>() {}.type)
    @TypeConverter fun fromAttributesData(v: ArrayList<AttributesData>?): String? = gson.toJson(v)
    @TypeConverter fun toAttributesData(v: String?): ArrayList<AttributesData>? = gson.fromJson(v, object : TypeToken<ArrayList<AttributesData>>() {}.type)
    @TypeConverter fun fromValues(v: ArrayList<Values>?): String? = gson.toJson(v)
    @TypeConverter fun toValues(v: String?): ArrayList<Values>? = gson.fromJson(v, object : TypeToken<ArrayList<Values>>() {}.type)
}

/**
 * Changing either entity's columns needs a higher version; with exportSchema false, no schema JSON
 * is written to check migrations against.
 */
@Database(entities = [PostsEntity::class, AttributesEntity::class], version = 2, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getCommonDao(): CommonDao

    companion object {
        @Volatile var instance: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase = DatabaseProvider().getDatabase(context)
    }
}
