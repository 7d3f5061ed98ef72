/*
 * Exposes every bookmark as a StateFlow for BookmarksScreen.
 */
package com.lordaza.ui.bookmarks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lordaza.data.local.BookmarkDao
import com.lordaza.data.local.BookmarkEntity
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class BookmarksViewModel(bookmarkDao: BookmarkDao) : ViewModel() {
    /**
     * Eagerly starts collecting from Room as soon as the view model exists and keeps going until
     * viewModelScope ends; emptyList is the value before the first emission.
     */
    val bookmarks: StateFlow<List<BookmarkEntity>> =
        bookmarkDao.getAllBookmarks().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
}
