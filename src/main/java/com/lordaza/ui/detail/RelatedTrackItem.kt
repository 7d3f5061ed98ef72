/*
 * Shows a related post as a PostRow, passing a missing title or date as an empty string.
 */
package com.lordaza.ui.detail

import androidx.compose.runtime.Composable
import com.lordaza.data.model.Post
import com.lordaza.ui.home.PostRow
import com.lordaza.ui.home.imageUrl

@Composable
fun RelatedTrackItem(post: Post, onClick: () -> Unit) {
    PostRow(post.title?.rendered.orEmpty(), post.date.orEmpty(), post.imageUrl, onClick)
}
