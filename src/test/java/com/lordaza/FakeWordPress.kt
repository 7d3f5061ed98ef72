/*
 * A JUnit rule that runs a MockWebServer answering the WordPress routes ApiService calls. before
 * installs the dispatcher, starts the server and sets RetrofitClient's base URL property to it;
 * after undoes both. Answers are built from post ids 1 to count, while failPosts and slowCategory
 * let a test make post requests fail or arrive late.
 */
package com.lordaza

import com.lordaza.data.api.RetrofitClient
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.rules.ExternalResource

/**
 * A stood-in WordPress for tests: MockWebServer answering the REST routes the app calls, paging
 * and filtering [posts] as WordPress does, and pointing the app at itself while a test runs.
 * Categories: Audio 2, Video 3, Gospel 4.
 */
class FakeWordPress(private val count: Int = 25) : ExternalResource() {
    val server = MockWebServer()
    var failPosts = false
    /** Posts of this category are answered a second late, so a later request can overtake them. */
    var slowCategory: Int? = null

    fun title(id: Int) = "Song $id"
    /**
     * Every fifth post is Video and the rest are Audio, so Gospel has none; of 25 posts, 5 are
     * Video.
     */
    fun categoriesOf(id: Int) = if (id % 5 == 0) listOf(3) else listOf(2)
    fun link(id: Int) = "https://music.example/song-$id/"

    /**
     * The day of the month is id mod 28 plus one, zero-padded, so it is always valid: id 27 gives
     * 28 and id 28 gives 01. Every post carries an audio tag and an embedded image.
     */
    private fun post(id: Int) = """{"id":$id,"date":"2024-01-${(id % 28 + 1).toString().padStart(2, '0')}T10:00:00",
        "link":"${link(id)}","title":{"rendered":"${title(id)}"},
        "content":{"rendered":"<p>Lyrics of song $id</p><p><audio src=\"https://music.example/$id.mp3\"></audio></p>"},
        "categories":${categoriesOf(id)},
        "_embedded":{"wp:featuredmedia":[{"source_url":"https://music.example/$id.png"}]}}"""

    override fun before() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl!!
                val path = url.encodedPath.removePrefix("/wp-json/wp/v2/")
                if (path == "categories") {
                    // Categories are answered before the failPosts check, so they still load while
                    // posts fail.
                    return json("""[{"id":2,"name":"Audio","slug":"audio"},{"id":3,"name":"Video","slug":"video"},{"id":4,"name":"Gospel","slug":"gospel"}]""")
                }
                if (failPosts) return MockResponse().setResponseCode(500)
                if (path.startsWith("posts/")) {
                    val id = path.removePrefix("posts/").toInt()
                    // An id outside 1 to count gets a 404 carrying WordPress's error code.
                    return if (id in 1..count) json(post(id)) else json("""{"code":"rest_post_invalid_id"}""", 404)
                }
                val category = url.queryParameter("categories")?.toInt()
                val search = url.queryParameter("search")
                // Ids run highest first; search matches the title regardless of case.
                val ids = (count downTo 1).filter {
                    (category == null || category in categoriesOf(it)) && (search == null || title(it).contains(search, true))
                }
                // When the query lacks them, per_page defaults to 10 and page to 1.
                val size = url.queryParameter("per_page")?.toInt() ?: 10
                val page = url.queryParameter("page")?.toInt() ?: 1
                // Only pages after the first can be out of range, so page 1 always answers,
                // possibly with an empty array. Example: with 25 posts at 20 a page, page 3 starts
                // at 40, which is at least 25, so it gets a 400.
                if (page > 1 && (page - 1) * size >= ids.size) {
                    return json("""{"code":"rest_post_invalid_page_number"}""", 400)
                }
                // For slowCategory's posts the response headers are held back by one second.
                return json(ids.drop((page - 1) * size).take(size).joinToString(",", "[", "]") { post(it) })
                    .apply { if (category != null && category == slowCategory) setHeadersDelay(1, TimeUnit.SECONDS) }
            }
        }
        server.start()
        // Set after start, so the URL carries the port the server bound to.
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.url("/wp-json/wp/v2/").toString())
    }

    override fun after() {
        // Cleared first, so code that runs later falls back to the default base URL.
        System.clearProperty(RetrofitClient.BASE_URL_PROPERTY)
        server.shutdown()
    }

    private fun json(body: String, code: Int = 200) = MockResponse().setResponseCode(code).setBody(body)
}
