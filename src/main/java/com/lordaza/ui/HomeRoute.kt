/*
 * Builds the content lambda for the home destination. It shows HomeScreen with a caller-supplied
 * ViewModel, and a tapped post navigates to its detail route.
 */
package com.lordaza.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lordaza.ui.home.HomeScreen
import com.lordaza.ui.home.HomeViewModel
import com.lordaza.ui.navigation.Screen

/**
 * Built the same way as BookmarksRoute, with a different screen and ViewModel type.
 */
internal fun HomeRoute(
    homeViewModel: HomeViewModel,
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    HomeScreen(
        viewModel = homeViewModel,
        onPostClick = { id -> navController.navigate(Screen.Detail.createRoute(id)) },
    )
}
