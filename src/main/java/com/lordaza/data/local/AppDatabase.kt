/*
 * The Room database that holds the bookmarks table and hands out BookmarkDao; getDatabase opens it
 * once per process.
 */
package com.lordaza.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [BookmarkEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun bookmarkDao(): BookmarkDao

    companion object {
        /**
         * Volatile, so a thread that skips the lock still sees an instance another thread wrote.
         */
        @Volatile
        private var instance: AppDatabase? = null

        // One instance per process, so every screen observes the same bookmarks.
        fun getDatabase(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // Checked again inside the lock, because two threads may both have seen null;
                // applicationContext keeps the singleton from holding on to an activity.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "bookmarks.db")
                    .build()
                    .also { instance = it }
            }
    }
}
