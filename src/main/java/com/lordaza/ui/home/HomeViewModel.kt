/*
 * Keeps the home screen's post list and search state, and pages posts in from the repository. On
 * creation it loads the categories into a lookup map, then starts the first post load even if the
 * category call fails. Every load goes through fetchPosts: a reset cancels the running job and
 * starts again from page 1, while a plain call appends the next page. The fields isFetching,
 * fetchJob, currentPage, allPosts and currentCategoryId are shared by all these calls and decide
 * which page comes next and whether a call is dropped.
 */
package com.lordaza.ui.home

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lordaza.data.model.Post
import com.lordaza.data.repository.HomeRepository
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class HomeViewModel(private val repository: HomeRepository) : ViewModel() {

    /**
     * Starts as Loading so the screen shows progress before the first fetch from init has
     * finished.
     */
    private val _uiState = MutableStateFlow<HomeUiState>(HomeUiState.Loading)
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    /**
     * Each category is stored under both its trimmed, uppercased name and its slug, so a lookup by
     * either finds its id; a name of " News " and a slug of "news" share the single key "NEWS".
     */
    private val _categories = MutableStateFlow<Map<String, Int>>(emptyMap())
    val categories: StateFlow<Map<String, Int>> = _categories.asStateFlow()

    private val _isSearchVisible = MutableStateFlow(false)
    val isSearchVisible: StateFlow<Boolean> = _isSearchVisible.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * The next page to request; it only moves forward once a page has been handled, or when a page
     * is skipped.
     */
    private var currentPage = 1
    /**
     * Holds every post loaded since the last reset, and each Success gets a copy of it.
     */
    private val allPosts = mutableListOf<Post>()
    private var currentCategoryId: Int? = null
    private var isFetching = false
    private var fetchJob: Job? = null

    init {
        fetchCategoriesAndInitialPosts()
    }

    private fun fetchCategoriesAndInitialPosts() {
        viewModelScope.launch {
            try {
                val categories = repository.getCategories()
                val mappedCategories = mutableMapOf<String, Int>()
                categories.forEach { category ->
                    val name = category.name.trim().uppercase()
                    val slug = category.slug.trim().uppercase()
                    mappedCategories[name] = category.id
                    mappedCategories[slug] = category.id
                }
                _categories.value = mappedCategories
                fetchPosts(reset = true)
            } catch (e: Exception) {
                // When categories fail to load, the map stays empty but the posts are still
                // fetched.
                fetchPosts(reset = true)
            }
        }
    }

    fun fetchPosts(categoryId: Int? = null, query: String? = null, reset: Boolean = false) {
        // A plain call is dropped while another fetch runs, but a reset always goes ahead.
        if (isFetching && !reset) return
        // It cancels the fetch in flight, so that its posts never reach the new list.
        if (reset) fetchJob?.cancel()
        
        fetchJob = viewModelScope.launch {
            try {
                isFetching = true
                
                if (reset) {
                    currentPage = 1
                    allPosts.clear()
                    currentCategoryId = categoryId
                    _uiState.value = HomeUiState.Loading
                }

                // Use currentCategoryId for subsequent pages if not reset
                val effectiveCategoryId = if (reset) categoryId else currentCategoryId
                
                // An explicit query wins. Otherwise the search box text is used only while the box
                // is open and has at least 3 characters, so a loadMore with the box showing "cat"
                // still pages the "cat" results.
                val activeQuery = when {
                    !query.isNullOrEmpty() -> query
                    _isSearchVisible.value && _searchQuery.value.length >= 3 -> _searchQuery.value
                    else -> null
                }

                // Fetch posts from repository
                val posts = repository.getPosts(
                    currentPage,
                    effectiveCategoryId,
                    activeQuery
                )

                // Before anything is shown (a reset, or the pages it skips) this shows an empty list;
                // on a later page the loaded posts stay and paging stops.
                if (posts.isEmpty()) {
                    if (_uiState.value !is HomeUiState.Success) {
                        _uiState.value = HomeUiState.Success(emptyList(), false)
                    } else {
                        val currentState = _uiState.value
                        // This check repeats the one above so the state can be smart-cast for
                        // copy.
                        if (currentState is HomeUiState.Success) {
                            _uiState.value = currentState.copy(canLoadMore = false)
                        }
                    }
                    return@launch
                }

                // Client-side filtering by category
                val filteredPosts = if (effectiveCategoryId != null) {
                    // Posts whose category list is null are dropped whenever a category is set.
                    posts.filter { it.categories?.contains(effectiveCategoryId) == true }
                } else {
                    posts
                }

                // No post on this page matched the category but the page was full,
                // so skip it and fetch the next page.
                if (filteredPosts.isEmpty() && effectiveCategoryId != null && posts.size >= 20) {
                    // The recursive call passes reset false, so it keeps the stored category and
                    // pages on from here. The flag is cleared first so the guard in fetchPosts
                    // does not drop that call.
                    currentPage++
                    isFetching = false // allow next call
                    fetchPosts(effectiveCategoryId, query, reset = false)
                    return@launch
                }
                
                allPosts.addAll(filteredPosts)
                currentPage++
                
                _uiState.value = HomeUiState.Success(allPosts.toList(), posts.size >= 20)

            } catch (e: CancellationException) {
                // Cancellation is rethrown so a replaced fetch ends quietly instead of being
                // reported as an error.
                throw e
            } catch (e: Exception) {
                Log.e("HomeViewModel", "Error fetching posts", e)
                
                // A failed later page leaves the shown list and currentPage unchanged, so loadMore
                // requests that same page again; with nothing shown yet, the failure is shown.
                if (_uiState.value !is HomeUiState.Success) {
                    // Unknown host, refused connection and timeout errors become NoInternet. Any
                    // other failure becomes an Error with the exception's message.
                    when (e) {
                        is UnknownHostException, is ConnectException, is SocketTimeoutException -> {
                            _uiState.value = HomeUiState.NoInternet
                        }
                        else -> {
                            _uiState.value = HomeUiState.Error("Server error: ${e.localizedMessage ?: "Unknown error"}")
                        }
                    }
                }
            } finally {
                // A cancelled fetch leaves the flag to the one that replaced it.
                if (isActive) isFetching = false
            }
        }
    }

    /**
     * Asks for the next page under the stored category and search, and does nothing while a fetch
     * is running.
     */
    fun loadMore() {
        if (!isFetching) {
            fetchPosts()
        }
    }

    fun toggleSearch() {
        // Opening the search only flips the flag. Closing it clears the text and reloads from page
        // 1 with no category and no query.
        _isSearchVisible.value = !_isSearchVisible.value
        if (!_isSearchVisible.value) {
            _searchQuery.value = ""
            fetchPosts(reset = true)
        }
    }

    fun onSearchQueryChange(query: String) {
        _searchQuery.value = query
        // One or two characters only update the text. Three or more reload with that query, and
        // clearing the text reloads the unfiltered list.
        if (query.length >= 3) {
            fetchPosts(query = query, reset = true)
        } else if (query.isEmpty()) {
            fetchPosts(reset = true)
        }
    }
}
