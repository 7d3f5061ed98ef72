/*
 * Shows the saved bookmarks from BookmarksViewModel as PostRows, or a centred message when there
 * are none, and passes a tapped row's post id to onPostClick.
 */
package com.lordaza.ui.bookmarks

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.lordaza.ui.home.PostRow

@Composable
fun BookmarksScreen(viewModel: BookmarksViewModel, onPostClick: (Int) -> Unit) {
    val bookmarks by viewModel.bookmarks.collectAsState()
    // Until Room first emits, the flow holds its initial empty list, so this branch also shows
    // during that time.
    if (bookmarks.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("No bookmarks yet") }
    } else {
        LazyColumn(Modifier.fillMaxSize()) {
            // Rows are keyed by post id, so they keep their state when bookmarks are added or
            // removed.
            items(bookmarks, key = { it.id }) { bookmark ->
                PostRow(bookmark.titleRendered, bookmark.date, bookmark.featuredImageUrl) { onPostClick(bookmark.id) }
            }
        }
    }
}
