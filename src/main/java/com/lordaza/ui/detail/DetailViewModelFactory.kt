/*
 * Builds DetailViewModel instances for a ViewModelProvider, handing each one the same repository,
 * DAO and post id.
 */
package com.lordaza.ui.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lordaza.data.local.BookmarkDao
import com.lordaza.data.repository.HomeRepository

class DetailViewModelFactory(
    private val repository: HomeRepository,
    private val bookmarkDao: BookmarkDao,
    private val postId: Int
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also matches when a supertype such as ViewModel is requested; any other class throws.
        if (modelClass.isAssignableFrom(DetailViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DetailViewModel(repository, bookmarkDao, postId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
