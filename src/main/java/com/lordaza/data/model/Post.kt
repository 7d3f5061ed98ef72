/*
 * Describes one post read from JSON. Only id is required and every other property is optional.
 * Three properties are mapped to JSON keys whose names differ from their Kotlin names.
 */
package com.lordaza.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Post(
    val id: Int,
    val date: String? = null,
    val link: String? = null,
    val title: RenderedText? = null,
    val content: RenderedText? = null,
    val excerpt: RenderedText? = null,
    @Json(name = "featured_media") val featuredMediaId: Int? = null,
    @Json(name = "jetpack_featured_media_url") val featuredImageUrl: String? = null,
    @Json(name = "_embedded") val embedded: EmbeddedMedia? = null,
    val categories: List<Int>? = emptyList(),
)
