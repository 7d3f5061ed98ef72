/*
 * Finders, waits and navigation steps on the Compose semantics tree, playback setup for
 * Robolectric's MediaPlayer, direct Room access for bookmark state, and readers of the requests
 * FakeWordPress has received. The waits fail through waitUntil's timeout. The request helpers
 * consume the server's queue, so a request one call takes is no longer seen by the next.
 */
package com.lordaza.ui

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lordaza.FakeWordPress
import com.lordaza.data.local.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.TimeUnit.MILLISECONDS

/** Shared steps for the UI tests, which drive MainActivity against [FakeWordPress]. */

/** Nodes in the player bar: they sit beside its "Prev" button. */
val inPlayer = hasAnySibling(hasContentDescription("Prev"))

/**
 * Tests presence in the merged semantics tree, not visibility: a node scrolled off screen still
 * counts.
 */
fun ComposeTestRule.shown(text: String) = onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

/**
 * With shown = false it waits until every match is gone, as after navigating away from a screen.
 */
fun ComposeTestRule.waitFor(matcher: SemanticsMatcher, shown: Boolean = true) =
    waitUntil(10_000) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() == shown }

fun ComposeTestRule.waitFor(text: String, shown: Boolean = true) = waitFor(hasText(text), shown)

/**
 * onNodeWithText needs exactly one match, so text shown twice (say, in a list and in the player
 * bar) fails here.
 */
fun ComposeTestRule.click(text: String) = onNodeWithText(text).performClick()

fun ComposeTestRule.clickLabel(description: String) = onNodeWithContentDescription(description).performClick()

/**
 * Nothing waits between the two clicks; the drawer item must be findable as soon as Menu is
 * clicked.
 */
fun ComposeTestRule.fromDrawer(item: String) {
    clickLabel("Menu")
    click(item)
}

/** Opens post [id] from the feed and waits for its content. */
fun ComposeTestRule.openPost(id: Int) {
    waitFor("Song $id")
    click("Song $id")
    waitFor("Lyrics of song $id")
}

/** Lets Robolectric's MediaPlayer prepare any URL as a three-minute track. */
fun allowPlayback() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(180_000, 0) }

/**
 * A getter, so each use asks getDatabase for the database of the current test's application.
 */
private val db get() = AppDatabase.getDatabase(RuntimeEnvironment.getApplication())

/** Room refuses the main thread, which is the test's thread under Robolectric. */
fun clearBookmarks() = runBlocking(Dispatchers.IO) { db.clearAllTables() }

fun isBookmarked(id: Int) = runBlocking { db.bookmarkDao().isBookmarked(id) }

/** Forgets the requests the server has seen so far. */
fun FakeWordPress.forgetRequests() {
    // Each takeRequest waits up to 300 ms, so the loop ends at the first quiet gap of that length;
    // requests arriving later remain queued.
    while (server.takeRequest(300, MILLISECONDS) != null) Unit
}

/**
 * Takes requests in arrival order and discards those that do not match. It fails only when 10 s
 * pass with no request at all, so a steady stream of non-matching requests keeps it waiting.
 */
fun FakeWordPress.awaitRequest(match: (HttpUrl) -> Boolean) {
    while (true) {
        val url = server.takeRequest(10_000, MILLISECONDS)?.requestUrl ?: throw AssertionError("no such request")
        if (match(url)) return
    }
}
