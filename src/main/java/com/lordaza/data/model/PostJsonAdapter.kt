/*
 * Converts Post to and from JSON objects with Moshi, handing each property to a per-type adapter
 * taken from the Moshi instance at construction. Reading walks the object's keys through a fixed
 * name table, keeps each value in a local and records in a bit mask which defaultable parameters
 * were seen. When all of them were seen, the primary constructor is called directly. Otherwise
 * Kotlin's synthetic defaults constructor is looked up once by reflection, cached and given the
 * mask, so missing properties take their declared defaults. Writing emits all ten keys in a fixed
 * order.
 */
package com.lordaza.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Post>() {

    /**
     * Index order here is the contract with the when branches in fromJson: selectName returns the
     * position of the matched key, so reordering or inserting a name shifts every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "date",
        "link",
        "title",
        "content",
        "excerpt",
        "featured_media",
        "jetpack_featured_media_url",
        "_embedded",
        "categories",
    )

    /**
     * Used only for id; fromJson turns a null result into an unexpectedNull error naming both the
     * property and the JSON key.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "id",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "date",
    )

    private val nullableRenderedTextAdapter: JsonAdapter<RenderedText?> = moshi.adapter(
        RenderedText::class.java,
        emptySet(),
        "title",
    )

    /**
     * javaObjectType asks for boxed Integer, so a JSON null can come back as null for
     * featuredMediaId, unlike the primitive lookup used for id.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "featuredMediaId",
    )

    private val nullableEmbeddedMediaAdapter: JsonAdapter<EmbeddedMedia?> = moshi.adapter(
        EmbeddedMedia::class.java,
        emptySet(),
        "embedded",
    )

    /**
     * Built as java.util.List of boxed Integer, the runtime form of Kotlin's List<Int>.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            Int::class.javaObjectType,
        ),
        emptySet(),
        "categories",
    )

    @Volatile
    private var constructorRef: Constructor<Post>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Post)"

    override fun fromJson(reader: JsonReader): Post {
        reader.beginObject()
        var id: Int? = null
        var date: String? = null
        var link: String? = null
        var title: RenderedText? = null
        var content: RenderedText? = null
        var excerpt: RenderedText? = null
        var featuredMediaId: Int? = null
        var featuredImageUrl: String? = null
        var embedded: EmbeddedMedia? = null
        var categories: List<Int>? = null
        // Each cleared bit marks a parameter read from JSON; set bits fall back to constructor defaults.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys that are not in options are dropped together with their whole value,
                    // nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
                // id clears no mask bit. A present null throws here, while an absent key throws
                // missingProperty after the loop. In every branch a repeated key overwrites the
                // earlier value.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    date = nullableStringAdapter.fromJson(reader)
                    // Bit n stands for constructor parameter n, so date, parameter 1, clears bit
                    // 1: 0xfffffffd is all ones except that bit.
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    link = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    title = nullableRenderedTextAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    content = nullableRenderedTextAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    excerpt = nullableRenderedTextAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    featuredMediaId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    featuredImageUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    embedded = nullableEmbeddedMediaAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    categories = nullableListOfIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                else -> Unit
            }
        }
        reader.endObject()
        // Clearing all nine defaultable bits, 1 to 9, leaves 0xfffffc01, so every parameter was
        // supplied and no reflection is needed. If categories is absent, bit 9 stays set, mask is
        // 0xfffffe01 and the synthetic path below applies.
        if (mask == 0xfffffc01.toInt()) {
            return Post(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                date = date,
                link = link,
                title = title,
                content = content,
                excerpt = excerpt,
                featuredMediaId = featuredMediaId,
                featuredImageUrl = featuredImageUrl,
                embedded = embedded,
                categories = categories,
            )
        }
        // The types must match the synthetic constructor exactly: the ten declared parameters,
        // then the Int mask and the DefaultConstructorMarker.
        val localConstructor = this.constructorRef ?: Post::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            RenderedText::class.java,
            RenderedText::class.java,
            RenderedText::class.java,
            Int::class.javaObjectType,
            String::class.java,
            EmbeddedMedia::class.java,
            MutableList::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also {
            this.constructorRef = it
        }
        // The mask tells the constructor which arguments to replace with declared defaults, so an
        // absent categories becomes emptyList() rather than the null passed here; the marker is
        // passed as null.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            date,
            link,
            title,
            content,
            excerpt,
            featuredMediaId,
            featuredImageUrl,
            embedded,
            categories,
            mask,
            null,
        )
    }

    /**
     * Names and adapters mirror fromJson. Null properties still go through the nullable adapters,
     * and the writer's serializeNulls setting decides whether they appear.
     */
    override fun toJson(writer: JsonWriter, value_: Post?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)
        writer.name("link")
        nullableStringAdapter.toJson(writer, value_.link)
        writer.name("title")
        nullableRenderedTextAdapter.toJson(writer, value_.title)
        writer.name("content")
        nullableRenderedTextAdapter.toJson(writer, value_.content)
        writer.name("excerpt")
        nullableRenderedTextAdapter.toJson(writer, value_.excerpt)
        writer.name("featured_media")
        nullableIntAdapter.toJson(writer, value_.featuredMediaId)
        writer.name("jetpack_featured_media_url")
        nullableStringAdapter.toJson(writer, value_.featuredImageUrl)
        writer.name("_embedded")
        nullableEmbeddedMediaAdapter.toJson(writer, value_.embedded)
        writer.name("categories")
        nullableListOfIntAdapter.toJson(writer, value_.categories)
        writer.endObject()
    }
}
