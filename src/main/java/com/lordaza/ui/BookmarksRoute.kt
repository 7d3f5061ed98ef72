/*
 * Builds the content lambda for the bookmarks destination. It shows BookmarksScreen with a
 * ViewModel passed in by the caller, and turns a tapped post id into navigation to that post's
 * detail route.
 */
package com.lordaza.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lordaza.ui.bookmarks.BookmarksScreen
import com.lordaza.ui.bookmarks.BookmarksViewModel
import com.lordaza.ui.navigation.Screen

/**
 * The ViewModel comes from the caller, so every composition of this destination reuses that one
 * instance.
 */
internal fun BookmarksRoute(
    bookmarksViewModel: BookmarksViewModel,
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    BookmarksScreen(
        viewModel = bookmarksViewModel,
        onPostClick = { id -> navController.navigate(Screen.Detail.createRoute(id)) },
    )
}
