/*
 * Draws the top bar's menu button, which launches the drawer's suspending open() in the caller's
 * scope, since a click handler cannot suspend.
 */
package com.lordaza.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Top bar button that opens the navigation drawer.
@Composable
internal fun MainScreenNavigationIcon(
    scope: CoroutineScope,
    drawerState: DrawerState
) {
    IconButton(
        onClick = {
            scope.launch { drawerState.open() }
        }
    ) {
        // The content description gives screen readers a spoken label for the icon-only button.
        Icon(imageVector = Icons.Rounded.Menu, contentDescription = "Menu")
    }
}
