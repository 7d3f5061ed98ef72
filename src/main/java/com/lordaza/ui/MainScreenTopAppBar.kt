/*
 * Supplies the main screen's top app bar as a composable lambda. The bar shows the app name and a
 * navigation icon built from the coroutine scope and drawer state. Its actions come from
 * TopAppBarActions, which shares HomeViewModel and the radio-dialog flag with the caller.
 */
package com.lordaza.ui

import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.lordaza.R
import com.lordaza.ui.home.HomeViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * The shared top app bar. It is not shown on detail routes.
 */
internal fun MainScreenTopAppBar(
    currentRoute: String?,
    scope: CoroutineScope,
    drawerState: DrawerState,
    homeViewModel: HomeViewModel,
    showRadioDialog: MutableState<Boolean>,
): @Composable () -> Unit = {
    if (currentRoute == null || !currentRoute.startsWith("detail")) {
        // A null route still shows the bar. White is applied to the title and all icons over the
        // primary container color.
        CenterAlignedTopAppBar(
            title = { Text(stringResource(R.string.app_name)) },
            navigationIcon = { MainScreenNavigationIcon(scope, drawerState) },
            actions = TopAppBarActions(homeViewModel, showRadioDialog),
            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                containerColor = MaterialTheme.colorScheme.primary,
                navigationIconContentColor = Color.White,
                titleContentColor = Color.White,
                actionIconContentColor = Color.White,
            ),
        )
    }
}
