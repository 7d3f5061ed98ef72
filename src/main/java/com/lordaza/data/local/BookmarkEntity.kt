/*
 * One saved post as a Room row; the post id is the primary key, so each post is stored at most
 * once.
 */
package com.lordaza.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "bookmarks")
data class BookmarkEntity(
    @PrimaryKey val id: Int,
    val titleRendered: String,
    val date: String,
    val featuredImageUrl: String?,
    val contentRendered: String,
    val link: String,
)
