/*
 * Maps a list index to the key computed for the post at that index.
 */
package com.lordaza.ui.detail

import com.lordaza.data.model.Post

internal class DetailPostKey(
    private val key: (Any) -> Any,
    private val items: List<Post>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
