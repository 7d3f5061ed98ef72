/*
 * Suspends while the supplied drawer state animates to closed, then returns.
 */
package com.lordaza.ui

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawer6(drawerState: DrawerState) {
    drawerState.close()
}
