/*
 * Exercises the post detail screen reached from the feed: related posts and back navigation, the
 * bookmark toggle stored through Room, the share chooser, starting playback and the error shown on
 * a failed load. Each test opens a post with openPost and then checks the UI, the database through
 * isBookmarked, or the intents recorded by Robolectric's shadow application.
 */
package com.lordaza.ui.detail

import android.content.Intent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertCountEquals
import com.lordaza.FakeWordPress
import com.lordaza.MainActivity
import com.lordaza.ui.allowPlayback
import com.lordaza.ui.clearBookmarks
import com.lordaza.ui.click
import com.lordaza.ui.clickLabel
import com.lordaza.ui.inPlayer
import com.lordaza.ui.isBookmarked
import com.lordaza.ui.openPost
import com.lordaza.ui.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class DetailScreenTest {
    @get:Rule(order = 0) val wordPress = FakeWordPress()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    @Config(qualifiers = "h1200dp") // tall enough to show the whole related list
    fun showsPostWithRelatedPostsAndNavigates() {
        compose.openPost(25)
        compose.waitFor("Song 21")
        // With related posts shown, Song 25 appears only once, so it is not listed among its own
        // related posts. Song 20 is absent, so the related list stops before it.
        compose.onAllNodesWithText("Song 25").assertCountEquals(1)
        compose.onAllNodesWithText("Song 20").assertCountEquals(0)
        compose.click("Song 24")
        compose.waitFor("Lyrics of song 24")
        compose.clickLabel("Back")
        compose.waitFor("Lyrics of song 24", shown = false)
        // Menu opens the drawer from the home screen, so seeing it confirms that Back returned to
        // the feed.
        compose.waitFor(hasContentDescription("Menu"))
    }

    @Test
    fun bookmarkTogglesStoredBookmark() {
        clearBookmarks()
        compose.openPost(25)
        compose.clickLabel("Bookmark")
        compose.waitUntil(10_000) { isBookmarked(25) }
        // Reopened, the post reads its bookmark from the database.
        compose.clickLabel("Back")
        compose.openPost(25)
        compose.clickLabel("Bookmark")
        // The second toggle must delete the stored row.
        compose.waitUntil(10_000) { !isBookmarked(25) }
    }

    @Test
    fun shareSendsPostLink() {
        compose.openPost(25)
        compose.clickLabel("Share")
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The SEND intent travels inside the chooser as EXTRA_INTENT; !! fails the test if it is
        // missing.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text must be exactly the post's link as the fake server serves it.
        assertEquals(wordPress.link(25), send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun playStartsPlayerWithPostTitle() {
        allowPlayback()
        compose.openPost(25)
        // allowPlayback above lets the shadow MediaPlayer prepare the post's media, so the player
        // bar can show the post title.
        compose.click("Play")
        compose.waitFor(hasText("Song 25") and inPlayer)
    }

    @Test
    fun failedLoadShowsError() {
        compose.waitFor("Song 25")
        // Set after the feed has loaded, so the feed stays usable and only the detail load fails.
        wordPress.failPosts = true
        compose.click("Song 25")
        // Matched as a substring: the message only has to contain the status of the fake server's
        // 500 response.
        compose.waitFor(hasText("HTTP 500", substring = true))
    }
}
