package com.lordaza

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @get:Rule(order = 0) val wordPress = FakeWordPress()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun feedShows() {
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Song 25").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Song 25").assertIsDisplayed()
    }
}
