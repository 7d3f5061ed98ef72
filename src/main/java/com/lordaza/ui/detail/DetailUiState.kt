/*
 * Models the detail screen as loading, loaded with a post, its bookmark flag and related posts, or
 * failed with a message.
 */
package com.lordaza.ui.detail

import com.lordaza.data.model.Post

sealed class DetailUiState {
    object Loading : DetailUiState()

    data class Success(
        val post: Post,
        val isBookmarked: Boolean,
        val relatedPosts: List<Post> = emptyList(),
    ) : DetailUiState()

    data class Error(
        val message: String,
    ) : DetailUiState()
}
