/*
 * Supplies the icon buttons for the top app bar's action row. Radio sets the shared
 * showRadioDialog state to true, so the holder of that state can show its dialog. Search calls
 * toggleSearch on HomeViewModel, and refresh calls fetchPosts with reset set to true.
 */
package com.lordaza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.lordaza.ui.home.HomeViewModel

/**
 * Top-app-bar actions (radio + search).
 * Refresh, moved here from the old bar, reloads the feed from its first page.
 */
internal fun TopAppBarActions(
    homeViewModel: HomeViewModel,
    showRadioDialog: MutableState<Boolean>,
): @Composable RowScope.() -> Unit = {
    IconButton(onClick = { showRadioDialog.value = true }, content = { Icon(Icons.Default.Radio, contentDescription = "Radio") })
    IconButton(onClick = { homeViewModel.toggleSearch() }, content = { Icon(Icons.Default.Search, contentDescription = "Search") })
    IconButton(onClick = { homeViewModel.fetchPosts(reset = true) }) {
        // Only this icon sets its own white tint. The other two take their color from the bar's
        // actionIconContentColor.
        Icon(Icons.Default.Refresh, "Refresh", tint = Color.White)
    }
}
