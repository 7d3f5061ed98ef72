/*
 * Drives MainActivity under Robolectric: it waits for the loading spinners to vanish, walks the
 * semantics tree for text, and draws the window into a PNG. Native graphics mode lets view.draw
 * produce real pixels, and the qualifier fixes a 400 by 800 dp screen.
 */
package com.lordaza

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The app's start on its host, Robolectric (README: the start command, not part of the tests):
 * MainActivity against the WordPress that -Dapi.base.url points at. It prints the text of the
 * first screen and saves it as target/start-screen.png. Robolectric's MediaPlayer stands in for
 * the audio device, playing any source for three minutes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StartApp {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Every source reports a duration of 180000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(180_000, 0) }
        // Matches any indeterminate progress indicator, which a CircularProgressIndicator without
        // a progress value reports.
        val loading = SemanticsMatcher.expectValue(SemanticsProperties.ProgressBarRangeInfo, ProgressBarRangeInfo.Indeterminate)
        // Fails with a timeout if such an indicator is still in the tree after 30 s.
        compose.waitUntil(30_000) { compose.onAllNodes(loading).fetchSemanticsNodes().isEmpty() }
        Thread.sleep(2_000) // lets the feed's images arrive
        compose.waitForIdle()

        // Collects a node's own texts and then its children's, depth first; the unmerged tree
        // keeps each Text separate.
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } + node.children.flatMap(::texts)
        println("First screen:\n" + texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).joinToString("\n"))

        val view = compose.activity.window.decorView
        // The bitmap matches the decor view's size, so drawing into it captures the whole window.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start-screen.png")
    }
}
