/*
 * Renders the post at a given list index as a related-track row. Tapping the row passes that
 * post's id to the supplied callback.
 */
package com.lordaza.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lordaza.data.model.Post

internal class DetailPostItem(
    private val items: List<Post>,
    private val onRelatedClick: (Int) -> Unit,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val post = items[index]
        RelatedTrackItem(
            post = post,
            onClick = { onRelatedClick(post.id) },
        )
    }
}
