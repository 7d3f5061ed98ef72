/*
 * Drives MainActivity under Robolectric against FakeWordPress and checks the drawer, the radio
 * player, the seek bar and refresh, and tests formatTime on its own. Each test acts through the
 * UiTest.kt helpers, which poll the semantics tree for up to ten seconds. Playback state is read
 * from the activity's PlayerViewModel rather than from the screen.
 */
package com.lordaza.ui

import android.content.Intent
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import com.lordaza.FakeWordPress
import com.lordaza.MainActivity
import com.lordaza.ui.player.PlayerViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Order 0 makes this rule wrap the compose rule, so the fake server is already running when
     * MainActivity launches and fetches its first page.
     */
    @get:Rule(order = 0) val wordPress = FakeWordPress()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Fetched through the activity as ViewModelStoreOwner, so every use returns the one
     * PlayerViewModel stored for that activity instead of a new one.
     */
    private val player get() = ViewModelProvider(compose.activity)[PlayerViewModel::class.java]

    /**
     * allowPlayback must run first: without media info, the shadow MediaPlayer has nothing to
     * prepare the station's stream with and isPlaying never turns true.
     */
    private fun playRadio() {
        allowPlayback()
        compose.clickLabel("Radio")
        compose.waitFor("Select Radio Station")
        compose.click("Gospel Radio")
        compose.waitFor(hasText("Gospel Radio") and inPlayer)
        compose.waitUntil(10_000) { player.playerState.value.isPlaying }
    }

    @Test
    fun drawerOpensBookmarksAndReturnsHome() {
        // Emptied first because the test expects the empty-list text.
        clearBookmarks()
        compose.waitFor("Song 25")
        compose.fromDrawer("Bookmarks")
        compose.waitFor("No bookmarks yet")
        compose.fromDrawer("Home")
        compose.waitFor("Song 25")
        // The empty-list text must also be gone, which proves the Bookmarks screen was left and
        // not merely that feed text exists somewhere.
        compose.waitFor("No bookmarks yet", shown = false)
    }

    @Test
    fun drawerVideoShowsOnlyVideoPosts() {
        compose.waitFor("Song 25")
        compose.fromDrawer("Video")
        // Waits until the app asks the server for posts with categories=3.
        wordPress.awaitRequest { it.queryParameter("categories") == "3" }
        // Song 20 present and Song 24 absent shows the unfiltered feed was replaced by the
        // filtered result.
        compose.waitUntil(10_000) { compose.shown("Song 20") && !compose.shown("Song 24") }
    }

    @Test
    fun drawerWebsiteOpensBrowser() {
        compose.fromDrawer("Website")
        // The shadow application records started activities, so the VIEW intent can be read back
        // without any browser installed.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://music.example", intent.dataString)
    }

    @Test
    fun radioPlaysChosenStationAndToggles() {
        playRadio()
        // The play/pause button is found as the single clickable player-bar node that has the Next
        // button as a sibling.
        val toggle = compose.onNode(hasClickAction() and inPlayer and hasAnySibling(hasContentDescription("Next")))
        toggle.performClick()
        // No wait follows the click: once Compose is idle the state must already have flipped.
        assertEquals(false, player.playerState.value.isPlaying)
        toggle.performClick()
        assertEquals(true, player.playerState.value.isPlaying)
    }

    @Test
    fun progressBarFollowsSeek() {
        playRadio()
        // allowPlayback reports a 180 000 ms track, which formats as 03:00.
        compose.waitFor("00:00 / 03:00")
        // 0.5 is half of the bar's 0..1 range: 0.5 × 180 000 ms = 90 000 ms, shown as 01:30.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
        compose.waitFor("01:30 / 03:00")
        // The bar's range info must also read 0.5, so the slider follows the position and not only
        // the label.
        compose.waitFor(hasProgressBarRangeInfo(ProgressBarRangeInfo(0.5f, 0f..1f)))
    }

    @Test
    fun refreshRefetchesFirstPage() {
        compose.waitFor("Song 25")
        // Drains the requests made while the first page loaded, so a page=1 request seen
        // afterwards can only come from the refresh.
        wordPress.forgetRequests()
        compose.clickLabel("Refresh")
        wordPress.awaitRequest { it.encodedPath.endsWith("/posts") && it.queryParameter("page") == "1" }
    }
}

class FormatTimeTest {
    @Test
    fun truncatesSecondsAndNeverRollsIntoHours() {
        // formatTime takes milliseconds: 125 500 ms truncates to 125 s, that is 02:05, and 3 725
        // 000 ms is 3 725 s, shown as 62 minutes and 5 seconds with no hours field.
        assertEquals("02:05", formatTime(125_500))
        assertEquals("62:05", formatTime(3_725_000))
    }
}
