/*
 * A WordPress category as getCategories returns it: id, display name and slug.
 */
package com.lordaza.data.model

data class Category(
    val id: Int,
    val name: String,
    val slug: String,
)
