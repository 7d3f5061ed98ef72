/*
 * Builds the app's root screen: a modal navigation drawer wrapping a Scaffold whose top bar,
 * bottom mini-player and NavHost share one nav controller, drawer state and set of view models
 * created here. The current back-stack route is passed to the drawer and top bar so they can mark
 * the active screen. Player state is collected as Compose state, and the bottom player appears
 * only once a track title is set; its toggle and seek callbacks go back to the player view model.
 * A boolean flag shared with the drawer and top bar opens a radio dialog that plays live streams
 * through the same player. Helpers format millisecond times and open links in a Custom Tab,
 * falling back to a plain view intent.
 */
package com.lordaza.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import coil.compose.AsyncImage
import com.lordaza.R
import com.lordaza.data.api.RetrofitClient
import com.lordaza.data.local.AppDatabase
import com.lordaza.data.repository.HomeRepository
import com.lordaza.ui.bookmarks.BookmarksViewModel
import com.lordaza.ui.bookmarks.BookmarksViewModelFactory
import com.lordaza.ui.home.HomeViewModel
import com.lordaza.ui.home.HomeViewModelFactory
import com.lordaza.ui.navigation.Screen
import com.lordaza.ui.player.PlayerState
import com.lordaza.ui.player.PlayerViewModel
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen() {
    val navController = rememberNavController()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // The drawer state's open and close are suspend functions, so this scope is passed on to let
    // click callbacks launch them.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Recomposes MainScreen on every navigation; the route is null until the graph has a current
    // destination.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route

    // Initialize Repository & DB
    val repository = remember { HomeRepository(RetrofitClient.apiService) }
    // remember keeps one database handle for as long as MainScreen stays in composition, instead
    // of asking for it on every recomposition.
    val db = remember { AppDatabase.getDatabase(context) }
    val bookmarkDao = db.bookmarkDao()

    // initialize view models
    val homeViewModel: HomeViewModel = viewModel(factory = HomeViewModelFactory(repository))
    val bookmarksViewModel: BookmarksViewModel = viewModel(factory = BookmarksViewModelFactory(bookmarkDao))
    val playerViewModel: PlayerViewModel = viewModel()

    // Each new player state emission recomposes this screen, which shows or hides the bottom
    // player and refreshes its progress.
    val playerState by playerViewModel.playerState.collectAsState()
    // The drawer content and top bar receive this flag and can set it to true; it is a plain state
    // holder rather than a delegated property so it can be passed by reference.
    val showRadioDialog = remember { mutableStateOf(false) }

    // The Unit key makes this run once when MainScreen enters composition, not on each
    // recomposition.
    androidx.compose.runtime.LaunchedEffect(Unit) {
        com.onesignal.OneSignal.Notifications.requestPermission(true)
    }

    // The dialog is composed only while the flag is true; choosing a station starts playback and
    // clears the flag, which removes the dialog on the next recomposition.
    if (showRadioDialog.value) {
        RadioSelectionDialog(
            onDismiss = { showRadioDialog.value = false },
            onSelect = { url, name ->
                playerViewModel.playTrack(url, name, "Live Radio", null)
                showRadioDialog.value = false
            }
        )
    }

    ModalNavigationDrawer(
        drawerContent = {
            ModalDrawerSheet {
                // The browser helper is passed as a function reference so drawer entries can open
                // links with the current context.
                MainScreenDrawerContent(
                    currentRoute, navController, scope, drawerState, homeViewModel, context, showRadioDialog, ::openInAppBrowser
                )
            }
        },
        drawerState = drawerState
    ) {
        // The top bar slot receives whatever MainScreenTopAppBar returns, rebuilt with the current
        // route on every recomposition.
        Scaffold(
            topBar = MainScreenTopAppBar(currentRoute, scope, drawerState, homeViewModel, showRadioDialog),
            bottomBar = {
                if (playerState.currentTrackTitle != null) {
                    // Seek positions arrive in milliseconds from the slider mapping inside
                    // PremiumFixedPlayer.
                    PremiumFixedPlayer(playerState, onToggle = { playerViewModel.togglePlayPause() }, onSeek = { playerViewModel.seekTo(it) })
                }
            },
            content = { paddingValues ->
                NavHost(
                    navController = navController,
                    startDestination = Screen.Home.route,
                    modifier = Modifier.padding(paddingValues)
                ) {
                    // Home is the start destination, so it is the screen shown first and the route
                    // the drawer sees initially.
                    composable(Screen.Home.route, content = HomeRoute(homeViewModel, navController))
                    composable(Screen.Bookmarks.route, content = BookmarksRoute(bookmarksViewModel, navController))
                    // The postId segment of the detail route is declared as an Int argument, so
                    // navigation parses it from the route string.
                    composable(
                        route = Screen.Detail.route,
                        arguments = listOf(navArgument("postId") { type = NavType.IntType }),
                        content = DetailRoute(repository, bookmarkDao, navController, playerViewModel, context)
                    )
                }
            }
        )
        
        
    }
}

/**
 * Opens a URL in a Custom Tab with its page title shown and a fixed toolbar color. If building or
 * launching the tab throws, the same URL is handed to the system as an ACTION_VIEW intent so any
 * installed browser can handle it.
 */
fun openInAppBrowser(context: Context, url: String) {
    try {
        val builder = CustomTabsIntent.Builder()
        builder.setShowTitle(true)
        builder.setToolbarColor(android.graphics.Color.parseColor("#008080"))
        val customTabsIntent = builder.build()
        customTabsIntent.launchUrl(context, Uri.parse(url))
    } catch (e: Exception) {
        // Fallback to external browser if Custom Tabs fails
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }
}

/**
 * Layers a cropped background image at 60 percent opacity over the primary color, then anchors the
 * launcher logo and app name at the bottom-start corner with 16 dp padding.
 */
@Composable
fun DrawerHeader() {
    Box(modifier = Modifier.fillMaxWidth().height(180.dp).background(MaterialTheme.colorScheme.primary)) {
        Image(
            painter = painterResource(id = R.drawable.ic_launcher_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            alpha = 0.6f
        )
        Column(modifier = Modifier.align(Alignment.BottomStart).padding(16.dp)) {
            Image(
                painter = painterResource(id = R.drawable.ic_launcher_foreground),
                contentDescription = null,
                modifier = Modifier.size(64.dp)
            )
            Text("Afro Mziki", color = MaterialTheme.colorScheme.onPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * An entry is highlighted only when the current route string equals the screen's route exactly; a
 * null route highlights nothing.
 */
@Composable
fun DrawerItem(screen: Screen, currentRoute: String?, onClick: () -> Unit) {
    NavigationDrawerItem(
        label = { Text(screen.title, fontWeight = FontWeight.Medium) },
        selected = currentRoute == screen.route,
        onClick = onClick,
        icon = { Icon(screen.icon, contentDescription = null) },
        modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
    )
}

/**
 * Social links never show as selected, since they leave the navigation graph instead of changing
 * the current route.
 */
@Composable
fun SocialItem(label: String, icon: ImageVector, onClick: () -> Unit) {
    NavigationDrawerItem(
        label = { Text(label) },
        selected = false,
        onClick = onClick,
        icon = { Icon(icon, contentDescription = null) },
        modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
    )
}

/**
 * Draws the bottom mini-player: a thin seek bar above a row of artwork, track text and controls.
 * The artwork rotation animates from 0 to 360 degrees every 10 seconds with linear easing and
 * restarts, but is applied only while playing, so pausing snaps the artwork back to 0 degrees.
 */
@Composable
fun PremiumFixedPlayer(state: PlayerState, onToggle: () -> Unit, onSeek: (Long) -> Unit) {
    val infiniteTransition = rememberInfiniteTransition(label = "artworkRotation")
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 10000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "rotation"
    )

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(110.dp)
            .shadow(elevation = 16.dp),
        color = Color.White.copy(alpha = 0.95f)
    ) {
        Column {
            // Turns position into a 0 to 1 fraction, for example 30000 ms of 120000 ms gives 0.25;
            // a zero or negative duration gives 0 to avoid dividing by zero.
            val progress = if (state.duration > 0) state.currentPosition.toFloat() / state.duration.toFloat() else 0f
            // A transparent thumb and 4 dp height make the slider look like a plain progress bar
            // while still accepting drags.
            Slider(
                value = progress,
                onValueChange = { onSeek((it * state.duration).toLong()) },
                modifier = Modifier.fillMaxWidth().height(4.dp).padding(0.dp),
                colors = SliderDefaults.colors(
                    thumbColor = Color.Transparent,
                    activeTrackColor = Color(0xFF008080),
                    inactiveTrackColor = Color.LightGray.copy(alpha = 0.3f)
                )
            )
            Row(modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                // With no thumbnail the launcher foreground drawable is shown; rotation is applied
                // before the circular clip.
                AsyncImage(
                    model = state.currentThumb ?: R.drawable.ic_launcher_foreground,
                    contentDescription = null,
                    modifier = Modifier
                        .size(64.dp)
                        .rotate(if (state.isPlaying) rotation else 0f)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.05f)),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.width(16.dp))
                // Weight 1 gives the text column all width not taken by the artwork and buttons,
                // pushing the controls to the end.
                Column(modifier = Modifier.weight(1f)) {
                    // The title may carry HTML markup or entities, so it is converted to plain
                    // text; for example, "&amp;" shows as "&". A null title shows "Unknown".
                    Text(
                        text = HtmlCompat.fromHtml(state.currentTrackTitle ?: "Unknown", HtmlCompat.FROM_HTML_MODE_COMPACT).toString(), 
                        color = Color.Black, fontWeight = FontWeight.Bold, maxLines = 1, 
                        overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleMedium
                    )
                    // A null artist falls back to the fixed app label.
                    Text(
                        text = state.currentArtist ?: "Afro Mziki", color = Color.Gray, maxLines = 1, 
                        overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall
                    )
                    Text("${formatTime(state.currentPosition)} / ${formatTime(state.duration)}", 
                        color = Color(0xFF008080), fontWeight = FontWeight.Medium, style = MaterialTheme.typography.labelSmall
                    )
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = { /* Prev */ }) { Icon(Icons.Default.SkipPrevious, "Prev", tint = Color.Black) }
                    // The icon follows isPlaying, so after onToggle it changes only once the view
                    // model emits the new state.
                    IconButton(onClick = onToggle, modifier = Modifier.size(56.dp)) {
                        Icon(
                            if (state.isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                            contentDescription = null,
                            tint = Color(0xFF008080)
                        )
                    }
                    IconButton(onClick = { /* Next */ }) { Icon(Icons.Default.SkipNext, "Next", tint = Color.Black) }
                }
            }
        }
    }
}

/**
 * Integer division drops partial seconds, so 125999 ms gives 125 seconds and prints 02:05. Minutes
 * are not wrapped into hours: 3725000 ms prints 62:05.
 */
fun formatTime(ms: Long): String {
    val totalSecs = ms / 1000
    val mins = totalSecs / 60
    val secs = totalSecs % 60
    return "%02d:%02d".format(mins, secs)
}

/**
 * Reads two parallel string arrays, station names and stream URLs, and pairs them by index.
 * Tapping a row passes its URL and name to onSelect; the Close button and outside taps only call
 * onDismiss.
 */
@Composable
fun RadioSelectionDialog(
    onDismiss: () -> Unit,
    onSelect: (url: String, name: String) -> Unit
) {
    val context = LocalContext.current
    
    val namesId = R.array.radio_names
    val urlsId = R.array.radio_urls
    
    // Safe resource loading with fallback
    val names = try { context.resources.getStringArray(namesId) } catch (e: Exception) { emptyArray() }
    // A failed lookup of either array yields an empty array rather than throwing.
    val urls = try { context.resources.getStringArray(urlsId) } catch (e: Exception) { emptyArray() }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("Close") }
        },
        title = { Text("Select Radio Station") },
        text = {
            if (names.isEmpty()) {
                // Shown whenever the names array is empty, including when loading it failed.
                Text("No radio stations found.")
            } else {
                Column {
                    // The URL used for a row is the one at the same index in the URL array.
                    names.forEachIndexed { index, name ->
                        ListItem(
                            headlineContent = { Text(name) },
                            modifier = Modifier.clickable { 
                                onSelect(urls[index], name) 
                            },
                            leadingContent = { Icon(Icons.Default.Radio, contentDescription = null) }
                        )
                        // Dividers go only between rows, so three stations get two dividers.
                        if (index < names.size - 1) HorizontalDivider()
                    }
                }
            }
        }
    )
}
