/*
 * Names every screen the navigation and drawer use, each with a route string, a title and an icon
 * for menus. As objects of a sealed class, they can all be listed in an exhaustive when over
 * Screen.
 */
package com.lordaza.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bookmarks
import androidx.compose.material.icons.rounded.Campaign
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.Radio
import androidx.compose.material.icons.rounded.VideoLibrary
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Home, Bookmarks and Detail are destinations; the drawer's Video, Radio, Web and Promote items
 * act without a destination of their own.
 */
sealed class Screen(val route: String, val title: String, val icon: ImageVector) {
    object Home : Screen("home", "Home", Icons.Rounded.Home)
    object Bookmarks : Screen("bookmarks", "Bookmarks", Icons.Rounded.Bookmarks)
    object Video : Screen("video", "Video", Icons.Rounded.VideoLibrary)
    object Radio : Screen("radio", "Radio", Icons.Rounded.Radio)
    object Web : Screen("web", "Website", Icons.Rounded.Language)
    object Promote : Screen("promote", "Promote Your Music", Icons.Rounded.Campaign)
    /**
     * The route is a template with a postId argument, and createRoute fills it in: post 42 gives
     * detail/42.
     */
    object Detail : Screen("detail/{postId}", "Post", Icons.Rounded.Description) {
        fun createRoute(postId: Int) = "detail/$postId"
    }
}
