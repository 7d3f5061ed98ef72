/*
 * Must be called from a coroutine; it suspends while the drawer animates shut.
 */
package com.lordaza.ui

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawer3(drawerState: DrawerState) {
    drawerState.close()
}
