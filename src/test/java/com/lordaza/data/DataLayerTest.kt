/*
 * Checks the data layer: the repository against FakeWordPress's 25 posts, Moshi's treatment of
 * absent and null keys, and bookmark storage in Room under Robolectric.
 */
package com.lordaza.data

import com.lordaza.FakeWordPress
import com.lordaza.data.api.RetrofitClient
import com.lordaza.data.local.AppDatabase
import com.lordaza.data.local.BookmarkEntity
import com.lordaza.data.model.Category
import com.lordaza.data.model.Post
import com.lordaza.data.model.RenderedText
import com.lordaza.data.repository.HomeRepository
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    @get:Rule val wordPress = FakeWordPress()

    @Test
    fun readsPostsAndCategories() = runBlocking {
        // apiService is read inside the test, so it picks up the base URL the rule has just set.
        val repository = HomeRepository(RetrofitClient.apiService)
        val posts = repository.getPosts(1)
        // Page 1 at 20 posts a page holds ids 25 down to 6.
        assertEquals((25 downTo 6).toList(), posts.map { it.id })
        assertEquals("https://music.example/25.png", posts[0].embedded?.featuredMedia?.get(0)?.sourceUrl)
        assertEquals(
            listOf(Category(2, "Audio", "audio"), Category(3, "Video", "video"), Category(4, "Gospel", "gospel")),
            repository.getCategories(),
        )
    }

    @Test
    fun pagePastTheEndIsEmpty() = runBlocking {
        // Page 3 would start at 40, past the 25 posts, so the fake answers 400 and the repository
        // returns an empty list.
        assertEquals(emptyList<Post>(), HomeRepository(RetrofitClient.apiService).getPosts(3))
    }

    @Test
    fun adaptersKeepAbsentAndNullApart() {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val post = moshi.adapter(Post::class.java)
        // An absent categories key gives the default empty list, while an explicit null stays
        // null; a missing or null id fails to parse.
        assertEquals(emptyList<Int>(), post.fromJson("""{"id":1}""")!!.categories)
        assertNull(post.fromJson("""{"id":1,"categories":null}""")!!.categories)
        assertThrows(JsonDataException::class.java) { post.fromJson("""{"date":"x"}""") }
        assertThrows(JsonDataException::class.java) { post.fromJson("""{"id":null}""") }
        val text = moshi.adapter(RenderedText::class.java)
        // RenderedText follows the same split: an absent rendered key gives an empty string, and
        // null gives null.
        assertEquals("", text.fromJson("{}")!!.rendered)
        assertNull(text.fromJson("""{"rendered":null}""")!!.rendered)
    }

    @Test
    fun bookmarkInsertFindDelete() = runBlocking {
        // The database is the process-wide singleton, so the tables are cleared first; Room
        // refuses clearAllTables on the main thread, which is the thread the test runs on.
        val db = AppDatabase.getDatabase(RuntimeEnvironment.getApplication())
        withContext(Dispatchers.IO) { db.clearAllTables() }
        val dao = db.bookmarkDao()
        val bookmark = BookmarkEntity(7, "Song 7", "2024-01-08T10:00:00", null, "<p>Lyrics</p>", "https://music.example/song-7/")
        dao.insertBookmark(bookmark)
        assertTrue(dao.isBookmarked(7))
        assertEquals(listOf(bookmark), dao.getAllBookmarks().first())
        // Delete finds the row by its primary key.
        dao.deleteBookmark(bookmark)
        assertFalse(dao.isBookmarked(7))
    }
}
