/*
 * Checks that a post bookmarked on its detail screen appears in the drawer's Bookmarks list and
 * opens its detail again from there.
 */
package com.lordaza.ui.bookmarks

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.lordaza.FakeWordPress
import com.lordaza.MainActivity
import com.lordaza.ui.clearBookmarks
import com.lordaza.ui.click
import com.lordaza.ui.clickLabel
import com.lordaza.ui.fromDrawer
import com.lordaza.ui.isBookmarked
import com.lordaza.ui.openPost
import com.lordaza.ui.waitFor
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The empty list ("No bookmarks yet") is covered by MainScreenTest.drawerOpensBookmarksAndReturnsHome.
@RunWith(RobolectricTestRunner::class)
class BookmarksScreenTest {
    @get:Rule(order = 0) val wordPress = FakeWordPress()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun bookmarkedPostIsListedAndOpens() {
        // Starts from an empty table, so the listed Song 24 can only come from the bookmark made
        // here.
        clearBookmarks()
        compose.openPost(24)
        compose.clickLabel("Bookmark")
        // Polls the database before leaving the post, so the list is not opened before the row has
        // been stored.
        compose.waitUntil(10_000) { isBookmarked(24) }
        compose.clickLabel("Back")
        compose.fromDrawer("Bookmarks")
        compose.waitFor("Song 24")
        compose.click("Song 24")
        compose.waitFor("Lyrics of song 24")
    }
}
