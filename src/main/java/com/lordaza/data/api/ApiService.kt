/*
 * Declares the three WordPress REST calls as suspending Retrofit methods, with Moshi turning the
 * JSON into Post and Category models; HomeRepository is the caller.
 */
package com.lordaza.data.api

import com.lordaza.data.model.Category
import com.lordaza.data.model.Post
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The WordPress REST API under wp-json/wp/v2/. With _embed the featured image comes along in
 * _embedded["wp:featuredmedia"].
 */
interface ApiService {
    /**
     * Retrofit leaves out a query parameter whose value is null, so a null categoryId or search
     * asks for all posts; a page past the end answers HTTP 400.
     */
    @GET("posts?_embed")
    suspend fun getPosts(
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
        @Query("categories") categoryId: Int?,
        @Query("search") search: String?,
    ): List<Post>

    @GET("posts/{id}?_embed")
    suspend fun getPost(@Path("id") id: Int): Post

    /**
     * Up to 100 categories arrive in one request, and no further pages are asked for.
     */
    @GET("categories?per_page=100")
    suspend fun getCategories(): List<Category>
}
