/*
 * Tests HomeViewModel directly, with the real Retrofit client and HomeRepository against
 * FakeWordPress. It covers paging, the category filter, search, dropping a stale fetch, the error
 * states and relative date formatting. No compose rule drives the main looper here, so waitFor
 * idles it by hand, and every state check goes through that loop.
 */
package com.lordaza.ui.home

import android.os.Looper
import com.lordaza.FakeWordPress
import com.lordaza.data.api.RetrofitClient
import com.lordaza.data.repository.HomeRepository
import com.lordaza.util.formatWordPressDate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    @get:Rule val wordPress = FakeWordPress()

    /** Runs the main looper, where viewModelScope resumes, until [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        // The deadline is checked before each idle, so a state that never settles fails with
        // "timed out" after 30 s instead of hanging.
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep lets responses arrive from other threads between idles of the main
            // looper.
            Thread.sleep(5)
        }
    }

    private fun settled(viewModel: HomeViewModel): HomeUiState {
        // Loading is the only unsettled state; Success, Error or NoInternet all end the wait.
        waitFor { viewModel.uiState.value != HomeUiState.Loading }
        return viewModel.uiState.value
    }

    /**
     * Returns the view model only after its first load has settled.
     */
    private fun loaded() = HomeViewModel(HomeRepository(RetrofitClient.apiService)).also { settled(it) }

    /**
     * The cast throws unless the state is Success, so a test that hits an error fails here.
     */
    private fun ids(viewModel: HomeViewModel) = (viewModel.uiState.value as HomeUiState.Success).posts.map { it.id }

    @Test
    fun firstPageShows() {
        val viewModel = loaded()
        assertTrue((viewModel.uiState.value as HomeUiState.Success).canLoadMore)
        // The first page holds 20 posts, newest first: ids 25 down to 6.
        assertEquals((25 downTo 6).toList(), ids(viewModel))
    }

    @Test
    fun loadMoreAppendsAndShortPageStops() {
        val viewModel = loaded()
        viewModel.loadMore()
        // ids() is called while waiting, so the state must stay Success as the list grows past the
        // first page's 20.
        waitFor { ids(viewModel).size > 20 }
        assertEquals((25 downTo 1).toList(), ids(viewModel))
        // The second page brings only ids 5 to 1, fewer than a full page, and canLoadMore must
        // then be false.
        assertFalse((viewModel.uiState.value as HomeUiState.Success).canLoadMore)
    }

    @Test
    fun categoryKeepsOnlyItsPosts() {
        val viewModel = loaded()
        viewModel.fetchPosts(categoryId = 3, reset = true)
        settled(viewModel)
        // The expected ids come from the fake server's own category table.
        assertEquals((25 downTo 1).filter { 3 in wordPress.categoriesOf(it) }, ids(viewModel))
    }

    @Test
    fun searchSendsQueryFromThreeCharacters() {
        val viewModel = loaded()
        viewModel.onSearchQueryChange("So")
        settled(viewModel)
        // The count goes from 1 to 2 after "So" and from 2 to 3 after "Son".
        assertEquals(2, wordPress.server.requestCount)
        viewModel.onSearchQueryChange("Son")
        settled(viewModel)
        assertEquals(3, wordPress.server.requestCount)
        // takeRequest returns requests in arrival order, so skipping two leaves the one sent for
        // "Son".
        repeat(2) { wordPress.server.takeRequest() }
        assertEquals("Son", wordPress.server.takeRequest().requestUrl!!.queryParameter("search"))
    }

    @Test
    fun newSearchDropsTheFetchStillInFlight() {
        val viewModel = loaded()
        // The fake server holds back responses for category 3, so the category fetch is still
        // running when the search starts.
        wordPress.slowCategory = 3
        viewModel.fetchPosts(categoryId = 3, reset = true)
        viewModel.onSearchQueryChange("Song 2")
        settled(viewModel)
        // Another 1.5 s of looper time lets the slow category response arrive; the list must still
        // be the search result afterwards.
        val late = System.currentTimeMillis() + 1500
        waitFor { System.currentTimeMillis() > late }
        // "Song 2" matches titles 25 to 20 and 2, newest first; nothing from the category fetch
        // remains.
        assertEquals(listOf(25, 24, 23, 22, 21, 20, 2), ids(viewModel))
    }

    @Test
    fun failuresShowErrorOrNoInternet() {
        wordPress.failPosts = true
        assertTrue(settled(HomeViewModel(HomeRepository(RetrofitClient.apiService))) is HomeUiState.Error)
        // A server started and then shut down leaves a URL with nothing listening, so the
        // connection fails outright. That failure must give NoInternet, while the 500 above gives
        // Error.
        val closed = MockWebServer().apply { start(); shutdown() }
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, closed.url("/").toString())
        assertEquals(HomeUiState.NoInternet, settled(HomeViewModel(HomeRepository(RetrofitClient.apiService))))
    }

    @Test
    fun formatsDatesByAge() {
        // Local time with no offset, the form in which formatWordPressDate is given dates here.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        fun ago(minutes: Long) = formatWordPressDate(format.format(Date(System.currentTimeMillis() - minutes * 60_000)))
        // Each relative step is checked with a value well inside its band (0 and 5 minutes, 3
        // hours, 25 hours, 3 days). Older dates give an absolute "MMM dd, yyyy" form, and text
        // that does not parse comes back unchanged.
        assertEquals("Just now", ago(0))
        assertEquals("5 min. ago", ago(5))
        assertEquals("3 hr. ago", ago(3 * 60))
        assertEquals("Yesterday", ago(25 * 60))
        assertEquals("3 days ago", ago(3 * 24 * 60))
        assertEquals("Mar 05, 2020", formatWordPressDate("2020-03-05T10:00:00"))
        assertEquals("not a date", formatWordPressDate("not a date"))
    }
}
