/*
 * Converts RenderedText to and from a JSON object with a single rendered key. It uses the same
 * mask scheme as the Post adapter, so an absent key yields the declared default.
 */
package com.lordaza.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RenderedTextJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RenderedText>() {

    private val options: JsonReader.Options = JsonReader.Options.of("rendered")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "rendered",
    )

    @Volatile
    private var constructorRef: Constructor<RenderedText>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RenderedText)"

    override fun fromJson(reader: JsonReader): RenderedText {
        reader.beginObject()
        var rendered: String? = null
        // A cleared bit marks "rendered" as read from JSON; otherwise the constructor default applies.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    rendered = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means rendered was read, so even an explicit null is kept: {"rendered": null}
        // gives RenderedText(null). By contrast, {} keeps mask -1 and goes to the synthetic
        // constructor, which fills in the empty-string default.
        if (mask == 0xfffffffe.toInt()) {
            return RenderedText(rendered)
        }
        // Looked up once and cached in constructorRef. Its parameters are rendered, the Int mask
        // and the DefaultConstructorMarker.
        val localConstructor: Constructor<RenderedText> = this.constructorRef
            ?: RenderedText::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(rendered, mask, null)
    }

    /**
     * Always writes the rendered key; a null value goes through the nullable string adapter and is
     * left to the writer's null setting.
     */
    override fun toJson(writer: JsonWriter, value_: RenderedText?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rendered")
        nullableStringAdapter.toJson(writer, value_.rendered)
        writer.endObject()
    }
}
