/*
 * Builds the drawer sheet's column: a header, six destination rows, a divider, a caption and six
 * social-link rows. Each destination row does its own action, such as navigating the
 * NavHostController, refilling the home view model's posts, raising the caller's radio-dialog flag
 * or handing a URL to openInAppBrowser. It then launches drawerState.close() in the passed scope,
 * because closing is a suspending animation that a click callback cannot run directly. The social
 * rows only open links and leave the drawer open.
 */
package com.lordaza.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.material.icons.rounded.Chat
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Facebook
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material3.DrawerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.lordaza.ui.home.HomeViewModel
import com.lordaza.ui.navigation.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Content of the navigation drawer sheet shown by MainScreen.
@Composable
internal fun ColumnScope.MainScreenDrawerContent(
    currentRoute: String?,
    navController: NavHostController,
    scope: CoroutineScope,
    drawerState: DrawerState,
    homeViewModel: HomeViewModel,
    context: Context,
    showRadioDialog: MutableState<Boolean>,
    openInAppBrowser: (Context, String) -> Unit
) {
    DrawerHeader()
    Spacer(modifier = Modifier.height(8.dp))

    DrawerItem(
        screen = Screen.Home,
        currentRoute = currentRoute,
        onClick = {
            navController.navigate(Screen.Home.route) {
                // Pops the back stack up to and including any existing Home entry before pushing
                // the new one, so repeated taps leave a single Home entry rather than a growing
                // stack.
                popUpTo(Screen.Home.route) { inclusive = true }
            }
            scope.launch { drawerState.close() }
        }
    )

    // With no navigation options, each tap pushes a new Bookmarks entry on top of the current
    // stack, and back returns to the screen the drawer was opened over.
    DrawerItem(
        screen = Screen.Bookmarks,
        currentRoute = currentRoute,
        onClick = {
            navController.navigate(Screen.Bookmarks.route)
            scope.launch { drawerState.close() }
        }
    )

    // Video has no route of its own here. The row fetches posts for the "VIDEO" category, then
    // shows them on Home. A missing "VIDEO" key gives a null id, which is passed on to fetchPosts
    // unchanged.
    DrawerItem(
        screen = Screen.Video,
        currentRoute = currentRoute,
        onClick = {
            val videoCatId = homeViewModel.categories.value["VIDEO"]
            homeViewModel.fetchPosts(videoCatId, reset = true)
            // Shown Home stays the one entry instead of another copy stacked on top.
            navController.navigate(Screen.Home.route) { launchSingleTop = true }
            scope.launch { drawerState.close() }
        }
    )

    // Only flips the caller-owned flag to true; the caller reacts to it, and nothing in this
    // function sets it back to false.
    DrawerItem(
        screen = Screen.Radio,
        currentRoute = currentRoute,
        onClick = {
            showRadioDialog.value = true
            scope.launch { drawerState.close() }
        }
    )

    // External pages go through the passed browser callback with the given context, leaving the
    // navigation back stack untouched.
    DrawerItem(
        screen = Screen.Web,
        currentRoute = currentRoute,
        onClick = {
            openInAppBrowser(context, "https://music.example")
            scope.launch { drawerState.close() }
        }
    )

    DrawerItem(
        screen = Screen.Promote,
        currentRoute = currentRoute,
        onClick = {
            openInAppBrowser(context, "https://music.example/promote-your-music/")
            scope.launch { drawerState.close() }
        }
    )

    // The divider and caption separate in-app destinations from the external social links below.
    HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))

    Text(
        text = "Social Media",
        modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
        color = MaterialTheme.colorScheme.outline,
        style = MaterialTheme.typography.labelMedium
    )

    // Each social row opens one fixed link through the same callback.
    SocialItem("Facebook", Icons.Rounded.Facebook) { openInAppBrowser(context, "https://facebook.com/examplemusic") }
    SocialItem("Instagram", Icons.Rounded.CameraAlt) { openInAppBrowser(context, "https://instagram.com/examplemusic") }
    SocialItem("TikTok", Icons.Rounded.MusicNote) { openInAppBrowser(context, "https://tiktok.com/@examplemusic") }
    SocialItem("WhatsApp", Icons.Rounded.Chat) { openInAppBrowser(context, "https://wa.me/15550100000") }
    SocialItem("X", Icons.Rounded.Close) { openInAppBrowser(context, "https://x.com/examplemusic") }
    SocialItem("Telegram", Icons.Default.Send) { 
        openInAppBrowser(context, "https://t.me/examplepage")
    }
}
