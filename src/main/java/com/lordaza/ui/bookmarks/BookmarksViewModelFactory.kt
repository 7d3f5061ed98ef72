/*
 * Lets the lifecycle library build a BookmarksViewModel with its BookmarkDao, which the default
 * factory cannot do because it only calls constructors without arguments.
 */
package com.lordaza.ui.bookmarks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lordaza.data.local.BookmarkDao

class BookmarksViewModelFactory(private val bookmarkDao: BookmarkDao) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(BookmarksViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BookmarksViewModel(bookmarkDao) as T
        }
        // Any other class asked of this factory fails at once.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
