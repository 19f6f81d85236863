/*
 * Room migration that adds a bookmark flag column to posts, with existing rows set to 0.
 */
package app.core

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

public class BookmarkMigration(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
   override fun migrate(db: SupportSQLiteDatabase) {
      db.execSQL("ALTER TABLE posts ADD COLUMN is_bookmarked INTEGER DEFAULT 0")
   }
}
