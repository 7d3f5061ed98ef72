/*
 * Loads one post for a detail screen and publishes it as a state flow that moves from Loading to
 * Success or Error. The fetch starts as soon as the model is constructed. If either the post or
 * its bookmark flag fails to load, the whole screen becomes an error; related posts are loaded
 * separately. Bookmark toggles act only on a Success state: they write through the DAO, then
 * replace the state with a copy whose flag is flipped.
 */
package com.lordaza.ui.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lordaza.data.local.BookmarkDao
import com.lordaza.data.local.BookmarkEntity
import com.lordaza.data.model.Post
import com.lordaza.data.repository.HomeRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DetailViewModel(
    private val repository: HomeRepository,
    private val bookmarkDao: BookmarkDao,
    private val postId: Int
) : ViewModel() {

    private val _uiState = MutableStateFlow<DetailUiState>(DetailUiState.Loading)
    val uiState: StateFlow<DetailUiState> = _uiState.asStateFlow()

    init {
        fetchPostDetail()
    }

    private fun fetchPostDetail() {
        viewModelScope.launch {
            _uiState.value = DetailUiState.Loading
            try {
                val post = repository.getPost(postId)
                val isBookmarked = bookmarkDao.isBookmarked(postId)
                
                // Related articles: first page of posts without this one; a failure here leaves the list empty
                val relatedPosts = try {
                    val response = repository.getPosts(page = 1)
                    // Filtering comes before take, so a first page of ten posts that includes this
                    // one still yields four related posts.
                    response.filter { it.id != postId }.take(4)
                } catch (e: Exception) {
                    emptyList()
                }

                _uiState.value = DetailUiState.Success(post, isBookmarked, relatedPosts)
            } catch (e: Exception) {
                // Catches failures from getPost or isBookmarked; an exception without a message
                // shows the fallback text.
                _uiState.value = DetailUiState.Error(e.localizedMessage ?: "Unknown error")
            }
        }
    }

    fun toggleBookmark(post: Post) {
        viewModelScope.launch {
            val currentState = _uiState.value
            // While the state is Loading or Error the toggle does nothing, and no bookmark is
            // written.
            if (currentState is DetailUiState.Success) {
                if (currentState.isBookmarked) {
                    bookmarkDao.deleteBookmark(post.toBookmarkEntity())
                    // The state is copied only after the DAO call returns, so a throwing DAO call
                    // leaves the flag unchanged.
                    _uiState.value = currentState.copy(isBookmarked = false)
                } else {
                    bookmarkDao.insertBookmark(post.toBookmarkEntity())
                    _uiState.value = currentState.copy(isBookmarked = true)
                }
            }
        }
    }

    /**
     * A missing title becomes "No Title" and other missing text becomes an empty string. The image
     * falls back to the first embedded media URL, which can still be null.
     */
    private fun Post.toBookmarkEntity() = BookmarkEntity(
        id = id,
        titleRendered = title?.rendered ?: "No Title",
        date = date ?: "",
        featuredImageUrl = featuredImageUrl ?: embedded?.featuredMedia?.firstOrNull()?.sourceUrl,
        contentRendered = content?.rendered ?: "",
        link = link ?: ""
    )
}
