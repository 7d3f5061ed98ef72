/*
 * Defines the four states the home screen can show: loading, a post list with paging flag, an
 * error message, or no connection.
 */
package com.lordaza.ui.home

import com.lordaza.data.model.Post

sealed class HomeUiState {
    object Loading : HomeUiState()
    data class Success(val posts: List<Post>, val canLoadMore: Boolean = true) : HomeUiState()
    data class Error(val message: String) : HomeUiState()
    object NoInternet : HomeUiState()
}
