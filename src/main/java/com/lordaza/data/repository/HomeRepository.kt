/*
 * Wraps ApiService for the home feed: categories, a single post, and pages of posts, where a page
 * past the last one becomes an empty list. Other HTTP errors and network failures reach the caller
 * unchanged.
 */
package com.lordaza.data.repository

import com.lordaza.data.api.ApiService
import com.lordaza.data.model.Category
import com.lordaza.data.model.Post
import retrofit2.HttpException

class HomeRepository(private val apiService: ApiService) {

    suspend fun getCategories(): List<Category> = apiService.getCategories()

    /**
     * Twenty posts a page, as HomeViewModel counts. WordPress answers a page past the last one with
     * HTTP 400 rest_post_invalid_page_number; that is the end of the list, so it gives an empty page.
     */
    suspend fun getPosts(page: Int, categoryId: Int? = null, query: String? = null): List<Post> =
        try {
            apiService.getPosts(page, 20, categoryId, query)
        } catch (e: HttpException) {
            // Both the status and the error code in the body must match, so any other 400 is
            // rethrown. Example with 25 posts: page 2 holds 5, while page 3 would start at 40,
            // past 25, and so yields an empty list.
            if (e.code() == 400 && e.response()?.errorBody()?.string().orEmpty().contains("rest_post_invalid_page_number")) {
                emptyList()
            } else {
                throw e
            }
        }

    suspend fun getPost(id: Int): Post = apiService.getPost(id)
}
