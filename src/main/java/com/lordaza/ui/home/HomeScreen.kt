/*
 * Builds the home feed: an optional search field, a row of category chips, and the post list for
 * HomeViewModel's current state. The screen collects the view model's flows and calls back into it
 * on typing, chip taps, retry and reaching the end of the list, and the view model answers with a
 * new state. The chosen chip is the only state kept here. The file also defines PostRow and the
 * Post.imageUrl rule, which the bookmark and detail screens reuse.
 */
package com.lordaza.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import coil.compose.AsyncImage
import com.lordaza.R
import com.lordaza.data.model.Post
import com.lordaza.util.Constants
import com.lordaza.util.formatWordPressDate

@Composable
fun HomeScreen(viewModel: HomeViewModel, onPostClick: (Int) -> Unit) {
    // Each flow is collected into Compose state, so any new value recomposes the screen.
    val uiState by viewModel.uiState.collectAsState()
    val categories by viewModel.categories.collectAsState()
    val isSearchVisible by viewModel.isSearchVisible.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()
    // rememberSaveable keeps the highlighted chip across rotation; it only decides which chip
    // looks selected, while the posts come from the fetch that each tap starts.
    var selectedCategory by rememberSaveable { mutableStateOf<String?>(null) }

    Column(Modifier.fillMaxSize()) {
        // The field appears only while the view model says search is visible, and every keystroke
        // goes to onSearchQueryChange.
        if (isSearchVisible) {
            OutlinedTextField(
                value = searchQuery,
                onValueChange = viewModel::onSearchQueryChange,
                placeholder = { Text("Search") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(8.dp)
            )
        }
        // A chip's id comes from the site's own categories, else from CATEGORY_MAP.
        LazyRow(contentPadding = PaddingValues(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            item {
                // ALL clears the selection and fetches again from the first page, passing no
                // category id.
                FilterChip(selected = selectedCategory == null, label = { Text("ALL") }, onClick = {
                    selectedCategory = null
                    viewModel.fetchPosts(reset = true)
                })
            }
            // Chips come only from CATEGORY_MAP's names, in its key order; a site category missing
            // from that map gets no chip.
            items(Constants.CATEGORY_MAP.keys.toList()) { name ->
                FilterChip(selected = selectedCategory == name, label = { Text(name) }, onClick = {
                    selectedCategory = name
                    viewModel.fetchPosts(categories[name] ?: Constants.CATEGORY_MAP[name], reset = true)
                })
            }
        }
        // Loading, error and no-connection states replace the whole list area; both failure states
        // retry with a reset fetch.
        when (val state = uiState) {
            HomeUiState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            is HomeUiState.Error -> Retry(state.message) { viewModel.fetchPosts(reset = true) }
            HomeUiState.NoInternet -> Retry("No internet connection") { viewModel.fetchPosts(reset = true) }
            is HomeUiState.Success -> LazyColumn(Modifier.fillMaxSize()) {
                // An empty Success still draws a LazyColumn, which holds only this message.
                if (state.posts.isEmpty()) item { Text("No posts found", Modifier.padding(16.dp)) }
                // Rows are keyed by post id, so appending a page keeps the existing rows and the
                // scroll position.
                items(state.posts, key = { it.id }) { post ->
                    PostRow(post.title?.rendered.orEmpty(), post.date.orEmpty(), post.imageUrl) { onPostClick(post.id) }
                }
                // Reaching the end of the list asks for the next page.
                if (state.canLoadMore && state.posts.isNotEmpty()) {
                    // The footer exists only while more pages may come and the list is not empty,
                    // so an empty result never triggers loadMore.
                    item {
                        // Runs when the footer is composed, that is, when it scrolls near the
                        // view, and again each time the post count changes while it stays
                        // composed. Example: with 20 posts and the footer visible, loadMore runs;
                        // 5 more arrive, the size becomes 25, and if canLoadMore still holds it
                        // runs once more.
                        LaunchedEffect(state.posts.size) { viewModel.loadMore() }
                        Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                    }
                }
            }
        }
    }
}

/**
 * A full-screen message with a Retry button that calls onRetry.
 */
@Composable
private fun Retry(message: String, onRetry: () -> Unit) {
    Column(Modifier.fillMaxSize().padding(16.dp), Arrangement.Center, Alignment.CenterHorizontally) {
        Text(message, textAlign = TextAlign.Center)
        Button(onClick = onRetry, modifier = Modifier.padding(top = 16.dp)) { Text("Retry") }
    }
}

/** The featured image: Jetpack's field where the site has it, else the embedded media's URL. */
internal val Post.imageUrl: String?
    get() = featuredImageUrl ?: embedded?.featuredMedia?.firstOrNull()?.sourceUrl

/** One post in a list: image (the placeholder while loading or when there is none), title and date. */
@Composable
internal fun PostRow(title: String, date: String, imageUrl: String?, onClick: () -> Unit) {
    // padding comes after clickable, so the tap area and ripple include the padded edge.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        val placeholder = painterResource(R.drawable.placeholder)
        // Coil shows the placeholder while loading, the error image if the request fails, and the
        // fallback when imageUrl is null.
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            placeholder = placeholder,
            error = placeholder,
            fallback = placeholder,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(72.dp)
        )
        Column(Modifier.padding(start = 12.dp)) {
            // Titles arrive as HTML, so entities are decoded and tags dropped; a long title stops
            // at two lines with an ellipsis.
            Text(
                HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_COMPACT).toString(),
                style = MaterialTheme.typography.titleMedium, maxLines = 2, overflow = TextOverflow.Ellipsis
            )
            // formatWordPressDate receives the raw date string, which is empty when the post has
            // none.
            Text(formatWordPressDate(date), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
        }
    }
}
