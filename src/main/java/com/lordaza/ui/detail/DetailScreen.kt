/*
 * Shows one post from DetailViewModel: a spinner while loading, the error message on failure, and
 * on success a scrolling column with the post body followed by its related posts. PostBody
 * searches the post's HTML for the first audio link and the first video link and offers a button
 * for each one found. The URL goes to the caller's callbacks, so playback happens outside this
 * screen. A tapped related post passes its id to onNavigateToPost.
 */
package com.lordaza.ui.detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.OndemandVideo
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import coil.compose.AsyncImage
import com.lordaza.R
import com.lordaza.data.model.Post
import com.lordaza.ui.home.imageUrl
import com.lordaza.util.formatWordPressDate

// An <audio src> or any link to an .mp3 file; an embedded player (iframe or video tag) or a YouTube link.
private val audioUrl = Regex("""<audio[^>]*\ssrc="([^"]+)"|(?:src|href)="([^"]+\.mp3)"""", RegexOption.IGNORE_CASE)
/**
 * Each pattern has two alternatives, each with its own capture group; find takes the leftmost
 * match in the HTML, whichever alternative it comes from.
 */
private val videoUrl = Regex("""<(?:iframe|video)[^>]*\ssrc="([^"]+)"|href="([^"]*youtu[^"]*)"""", RegexOption.IGNORE_CASE)

/**
 * groupValues holds the whole match first and an empty string for any group that took no part, so
 * the first non-empty value after it is the URL. Example: for an audio tag whose src is a.mp3,
 * group one holds a.mp3 and group two is empty, which gives a.mp3; no match gives null.
 */
private fun Regex.firstUrl(html: String): String? = find(html)?.groupValues?.drop(1)?.firstOrNull { it.isNotEmpty() }

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DetailScreen(
    viewModel: DetailViewModel,
    onBackClick: () -> Unit,
    onPlayAudio: (url: String, title: String, artist: String?, content: String?) -> Unit,
    onVideoPlay: (String) -> Unit,
    onNavigateToPost: (Int) -> Unit,
) {
    // Kept as a State rather than unwrapped with by, so the same holder can be given to
    // DetailTopBarActions and read below through value.
    val uiState = viewModel.uiState.collectAsState()
    val topBarActions = DetailTopBarActions(LocalContext.current, viewModel, uiState)
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = { DetailScreenBackButton(onBackClick)() },
                actions = { with(topBarActions) { invoke() } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.primary)
            )
        }
    ) { padding ->
        when (val state = uiState.value) {
            DetailUiState.Loading -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            is DetailUiState.Error -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { Text(state.message) }
            is DetailUiState.Success -> {
                // The same related list drives the heading, the item count, the keys, the content
                // types and the row renderer.
                val related = state.relatedPosts
                val relatedItem = DetailPostItem(related, onNavigateToPost)
                LazyColumn(Modifier.fillMaxSize().padding(padding)) {
                    // The body is a single lazy item, so it scrolls together with the related
                    // rows.
                    item { PostBody(state.post, onPlayAudio, onVideoPlay) }
                    if (related.isNotEmpty()) {
                        item { Text("Related", Modifier.padding(16.dp), style = MaterialTheme.typography.titleLarge) }
                    }
                    // One lazy item per related post, addressed by index; the key lambda reads
                    // each post's id.
                    items(
                        count = related.size,
                        key = DetailPostKey({ (it as Post).id }, related),
                        contentType = DetailPostContentType(DetailPostNullContentType, related),
                    ) { index -> relatedItem.invoke(this, index) }
                }
            }
        }
    }
}

@Composable
private fun PostBody(
    post: Post,
    onPlayAudio: (url: String, title: String, artist: String?, content: String?) -> Unit,
    onVideoPlay: (String) -> Unit,
) {
    // A missing title or content becomes an empty string, so the patterns find nothing and no
    // button shows.
    val title = post.title?.rendered.orEmpty()
    val html = post.content?.rendered.orEmpty()
    // The same image is used while loading, on failure and when the URL is null, so the 220 dp
    // slot is never left blank.
    val placeholder = painterResource(R.drawable.placeholder)
    AsyncImage(
        model = post.imageUrl,
        contentDescription = null,
        placeholder = placeholder,
        error = placeholder,
        fallback = placeholder,
        contentScale = ContentScale.Crop,
        modifier = Modifier.fillMaxWidth().height(220.dp)
    )
    Column(Modifier.padding(16.dp)) {
        // fromHtml decodes entities and drops tags, so "Rock &amp; Roll" is shown as "Rock &
        // Roll".
        Text(HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_COMPACT).toString(), style = MaterialTheme.typography.headlineSmall)
        Text(formatWordPressDate(post.date.orEmpty()), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
        Row(Modifier.padding(vertical = 8.dp)) {
            // The player receives the raw title and a null artist, and its content argument
            // carries the featured image URL as the thumbnail.
            audioUrl.firstUrl(html)?.let { url ->
                Button(onClick = { onPlayAudio(url, title, null, post.imageUrl) }, Modifier.padding(end = 8.dp)) {
                    Icon(Icons.Rounded.PlayArrow, contentDescription = null)
                    Text("Play")
                }
            }
            // This check is separate from the audio one, so a post may offer both buttons, one of
            // them or neither.
            videoUrl.firstUrl(html)?.let { url ->
                Button(onClick = { onVideoPlay(url) }) {
                    Icon(Icons.Rounded.OndemandVideo, contentDescription = null)
                    Text("Watch Video")
                }
            }
        }
        // Tags are stripped, so links and embedded players appear only as the text around them;
        // trim removes the blank lines fromHtml leaves at the ends.
        Text(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim(), style = MaterialTheme.typography.bodyLarge)
    }
}
