/*
 * Builds the share and bookmark buttons for the detail top bar from the current DetailUiState. The
 * state is read through a Compose State, so a new state value redraws the buttons. Share sends the
 * post's link to a system chooser using the given Context. Bookmark hands the post to
 * DetailViewModel.toggleBookmark, and the icon then reflects whatever isBookmarked the next state
 * carries.
 */
package com.lordaza.ui.detail

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material.icons.rounded.BookmarkBorder
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

// Share and bookmark actions, shown only once the post has loaded.
internal class DetailTopBarActions(
    private val context: Context,
    private val viewModel: DetailViewModel,
    private val uiState: State<DetailUiState>,
) {
    /**
     * This is declared as a RowScope extension, so it must be called inside a row such as a top
     * bar's actions slot.
     */
    @Composable
    operator fun RowScope.invoke() =
        when (val state = uiState.value) {
            is DetailUiState.Success -> {
                IconButton(
                    onClick = {
                        val shareIntent =
                            Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                // Only the post's link is shared, as plain text.
                                putExtra(Intent.EXTRA_TEXT, state.post.link)
                            }
                        context.startActivity(
                            Intent.createChooser(
                                shareIntent,
                                "Share via",
                            ),
                        )
                    },
                ) {
                    Icon(
                        imageVector = Icons.Rounded.Share,
                        contentDescription = "Share",
                        tint = Color.White,
                    )
                }
                IconButton(
                    onClick = { viewModel.toggleBookmark(state.post) },
                ) {
                    Icon(
                        imageVector =
                            if (state.isBookmarked) {
                                Icons.Rounded.Bookmark
                            } else {
                                Icons.Rounded.BookmarkBorder
                            },
                        contentDescription = "Bookmark",
                        tint = Color.White,
                    )
                }
            }

            else -> Unit
        }
}
