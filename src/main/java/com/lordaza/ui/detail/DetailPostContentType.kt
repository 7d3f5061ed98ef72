/*
 * Turns a per-item content-type function into an index-based lookup over a post list.
 */
package com.lordaza.ui.detail

import com.lordaza.data.model.Post

internal class DetailPostContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Post>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
