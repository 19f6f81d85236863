/*
 * Builds the Room database lazily, checking the shared instance again inside the lock so
 * concurrent callers create it once.
 */
package app.core

import MARKETPLACEVENDORS.apk.base.AppDatabase
import android.content.Context
import androidx.room.Room

public class DatabaseProvider {
   public fun getDatabase(context: Context): AppDatabase {
      return AppDatabase.instance ?: synchronized(this) {
         // Version 1 to 2 runs the bookmark migration; other gaps without a migration rebuild the
         // database and lose its data.
         AppDatabase.instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "local-database")
            .addMigrations(BookmarkMigration(1, 2))
            .fallbackToDestructiveMigration()
            .build()
            .also { AppDatabase.instance = it }
      }
   }
}
