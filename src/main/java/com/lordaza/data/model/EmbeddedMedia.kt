/*
 * Moshi models for the featured image inside a post's _embedded object; the null defaults let
 * missing keys still parse.
 */
package com.lordaza.data.model

import com.squareup.moshi.Json

/**
 * A post's _embedded object; a post without a featured image has no wp:featuredmedia key.
 */
data class EmbeddedMedia(
    @Json(name = "wp:featuredmedia") val featuredMedia: List<FeaturedMedia>? = null,
)

/**
 * sourceUrl is null when the source_url key is missing.
 */
data class FeaturedMedia(
    @Json(name = "source_url") val sourceUrl: String? = null,
)
