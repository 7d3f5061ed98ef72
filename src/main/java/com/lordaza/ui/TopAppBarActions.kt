package com.lordaza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lordaza.ui.home.HomeViewModel

/**
 * Top-app-bar actions (radio + search).
 */
internal fun TopAppBarActions(
    homeViewModel: HomeViewModel,
    showRadioDialog: MutableState<Boolean>,
): @Composable RowScope.() -> Unit = {
    IconButton(onClick = { showRadioDialog.value = true }, content = { Icon(Icons.Default.Radio, contentDescription = "Radio") })
    IconButton(onClick = { homeViewModel.toggleSearch() }, content = { Icon(Icons.Default.Search, contentDescription = "Search") })
}
