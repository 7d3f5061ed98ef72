/*
 * Opens the feed and checks that tapping a listed post shows its lyrics on the detail screen.
 */
package com.lordaza.ui.home

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lordaza.FakeWordPress
import com.lordaza.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule(order = 0) val wordPress = FakeWordPress()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Waits up to 30 s, longer than the shared helpers' 10 s, and accepts text that is only part
     * of a longer string.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun tappingAPostOpensItsDetail() {
        waitForText("Song 25")
        // assertIsDisplayed fails if the row is off screen, not only if it is missing.
        compose.onNodeWithText("Song 24").assertIsDisplayed().performClick()
        waitForText("Lyrics of song 24")
    }
}
