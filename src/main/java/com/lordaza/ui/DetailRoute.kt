/*
 * Builds the content lambda for a post's detail destination. It reads the Int argument "postId"
 * from the back-stack entry, using 0 when the arguments are null or the key is absent, and passes
 * it with the repository and DAO to a DetailViewModel factory. Screen callbacks lead outward: back
 * pops the stack, audio goes to the shared PlayerViewModel, video URLs go to openInAppBrowser, and
 * linked posts open another detail route.
 */
package com.lordaza.ui

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lordaza.data.local.BookmarkDao
import com.lordaza.data.repository.HomeRepository
import com.lordaza.ui.detail.DetailScreen
import com.lordaza.ui.detail.DetailViewModel
import com.lordaza.ui.detail.DetailViewModelFactory
import com.lordaza.ui.navigation.Screen
import com.lordaza.ui.player.PlayerViewModel

/**
 * Detail-route composable.
 */
internal fun DetailRoute(
    homeRepository: HomeRepository,
    bookmarkDao: BookmarkDao,
    navController: NavHostController,
    playerViewModel: PlayerViewModel,
    context: Context,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val factory = DetailViewModelFactory(
        homeRepository,
        bookmarkDao,
        backStackEntry.arguments?.getInt("postId") ?: 0,
    )
    DetailScreen(
        viewModel = viewModel<DetailViewModel>(factory = factory),
        onBackClick = { navController.popBackStack() },
        onPlayAudio = { url, title, artist, content ->
            playerViewModel.playTrack(url, title, artist, content)
        },
        onVideoPlay = { url -> openInAppBrowser(context, url) },
        onNavigateToPost = { postId ->
            navController.navigate(Screen.Detail.createRoute(postId)) {
                // Pops every entry above Home, keeping Home itself, before the new detail is
                // pushed. Moving from post to post therefore leaves one detail screen over Home
                // when Home is on the stack.
                popUpTo(Screen.Home.route) { inclusive = false }
            }
        },
    )
}
