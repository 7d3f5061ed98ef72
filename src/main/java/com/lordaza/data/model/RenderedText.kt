/*
 * Wraps one optional rendered string, which is empty when not supplied.
 */
package com.lordaza.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RenderedText(
    val rendered: String? = "",
)
