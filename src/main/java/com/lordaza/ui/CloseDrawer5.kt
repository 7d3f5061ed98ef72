/*
 * Closes the drawer by suspending, so it needs a coroutine scope to be called.
 */
package com.lordaza.ui

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawer5(drawerState: DrawerState) {
    drawerState.close()
}
