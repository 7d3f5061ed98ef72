/*
 * Animates the drawer closed and suspends the caller until it has settled.
 */
package com.lordaza.ui

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawer4(drawerState: DrawerState) {
    drawerState.close()
}
