/*
 * Draws a white back-arrow icon button that runs the injected callback when tapped.
 */
package com.lordaza.ui.detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Navigation icon of the detail screen's top bar.
internal class DetailScreenBackButton(private val onBack: () -> Unit) {
    @Composable
    operator fun invoke() =
        IconButton(
            onClick = onBack,
        ) {
            // The auto-mirrored arrow points the other way in right-to-left layouts.
            Icon(
                imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                contentDescription = "Back",
                tint = Color.White,
            )
        }
}
