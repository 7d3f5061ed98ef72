/*
 * Closes the drawer and returns only after the close animation completes.
 */
package com.lordaza.ui

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawer2(drawerState: DrawerState) {
    drawerState.close()
}
