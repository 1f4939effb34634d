/*
 * Robolectric tests of the compose library's widgets. Each test sets content once through the
 * compose rule and drives it through semantics actions, touch or key input. It then checks text,
 * focus, pixels or how often a callback ran. State kept outside the composition in mutableStateOf
 * or MutableStateFlow is changed from the test to make the widgets recompose. The image test sets
 * up Fresco by hand before it requests any picture.
 */
package com.leaf.composelib

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasImeAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.leaf.composelib.ui.DefaultFrame
import com.leaf.composelib.ui.UiState
import com.leaf.composelib.view.MImeTypeEn
import com.leaf.composelib.view.MyDialog
import com.leaf.composelib.view.MyGlideImage
import com.leaf.composelib.view.MyInput
import com.leaf.composelib.view.MyList
import com.leaf.composelib.view.MyResourceImage
import com.leaf.composelib.view.MyListWithLoadMore
import com.leaf.composelib.view.MzAppBar
import com.leaf.composelib.view.MyStillGridFor
import com.leaf.composelib.view.OMyDropDownLayout
import com.leaf.composelib.view.OhGooglePager
import com.leaf.composelib.view.OhSearchView
import com.leaf.composelib.view.btnMain
import com.leaf.composelib.view.btnMainOutline
import com.leaf.composelib.view.dialogContent
import com.leaf.composelib.view.loadPicture
import com.leaf.composelib.view.menuItem
import com.talnemex.composeLib.R
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class ComposeLibTest {

    /**
     * The rule hosts the content in an activity it starts, and setContent may be called only once
     * per test.
     */
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun defaultFrameShowsTitleAndCallsBackOnTheArrow() {
        var backs = 0
        rule.setContent { DefaultFrame(title = "Shot", onNavBack = { backs++ }) { Text("body") } }
        rule.onNodeWithText("Shot").assertIsDisplayed()
        rule.onNodeWithText("body").assertIsDisplayed()
        // onNode throws when more than one node matches, so this passes only while the back arrow
        // is the frame's single clickable node.
        rule.onNode(hasClickAction()).performClick()
        assertEquals(1, backs)
    }

    @Test
    fun buttonsCallBack() {
        // The order of the entries records the order in which the callbacks ran.
        val clicks = mutableListOf<String>()
        rule.setContent {
            Column {
                btnMain(text = "Main", onClick = { clicks += "main" })
                btnMainOutline(text = "Outline", onClick = { clicks += "outline" })
            }
        }
        rule.onNodeWithText("Main").performClick()
        rule.onNodeWithText("Outline").performClick()
        assertEquals(listOf("main", "outline"), clicks)
    }

    /**
     * NATIVE graphics mode makes view.draw render real pixels, so the colour of the button's
     * middle can be read. The text is empty with 10 of padding on each side, so the middle point
     * falls on the button's own background.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun paddedOutlineButtonShowsItsBackground() {
        lateinit var view: View
        rule.setContent { view = LocalView.current; btnMainOutline(text = "", pH = 10, pV = 10, bgColor = Color.Red) }
        // The centre of the clickable node in root coordinates matches pixel coordinates in a
        // bitmap of the whole compose view.
        val middle = rule.onNode(hasClickAction()).fetchSemanticsNode().boundsInRoot.center
        val image = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        assertEquals(Color.Red.toArgb(), image.getPixel(middle.x.toInt(), middle.y.toInt()))
    }

    @Test
    fun appBarShowsItsActionsAndMayHaveNoTitle() {
        rule.setContent {
            Column {
                // Both bars get a fixed height of 56 dp. The second has a null title and is only
                // required to compose without failing.
                MzAppBar(title = { Text("Title") }, actions = { Text("Act") }, modifier = Modifier.height(56.dp))
                MzAppBar(title = null, modifier = Modifier.height(56.dp))
            }
        }
        rule.onNodeWithText("Title").assertIsDisplayed()
        rule.onNodeWithText("Act").assertIsDisplayed()
    }

    @Test
    fun inputTurnsItsImeActionToDoneOnTheLastLine() {
        // typed collects every value from onValueChange, and gone collects the texts passed to
        // onImeGo.
        val typed = mutableListOf<String>()
        val gone = mutableListOf<String>()
        rule.setContent {
            MyInput(onValueChange = { typed += it }, lines = 3, isFinishOnMaxLine = true,
                imeType = MImeTypeEn.Search, onImeGo = { gone += it })
        }
        val field = rule.onNode(hasSetTextAction())
        // With lines set to 3, "a\n" makes two lines, so the action is still Search. "a\nb\n"
        // reaches the third line, and the action turns to Done.
        field.performTextInput("a\n")
        field.assert(hasImeAction(ImeAction.Search)).performImeAction()
        field.performTextInput("b\n")
        field.assert(hasImeAction(ImeAction.Done))
        // The IME action ran once, with the text as it stood at that moment.
        assertEquals(listOf("a\n"), gone)
        // Text input is appended at the cursor, so the last value is the whole text.
        assertEquals("a\nb\n", typed.last())
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun inputKeepsItsFocusWhileTypingOnAKeyboard() {
        rule.setContent { Column { repeat(3) { MyInput(onValueChange = {}, imeType = MImeTypeEn.Next) } } }
        val first = rule.onAllNodes(hasSetTextAction())[0]
        first.performTextInput("x")
        // A letter key typed on a hardware keyboard must leave focus on the field.
        first.performKeyInput { pressKey(Key.E) }
        first.assertIsFocused()
        // With imeType Next, Enter moves focus to the second of the three fields.
        first.performKeyInput { pressKey(Key.Enter) }
        rule.onAllNodes(hasSetTextAction())[1].assertIsFocused()
    }

    @Test
    fun searchHandsItsTextOver() {
        var searched = ""
        rule.setContent { OhSearchView(onSearchGo = { searched = it }) }
        // Typing and then running the IME action must pass exactly the typed text to onSearchGo.
        rule.onNode(hasSetTextAction()).performTextInput("shoe")
        rule.onNode(hasSetTextAction()).performImeAction()
        assertEquals("shoe", searched)
    }

    @Test
    fun listsLoadMoreUntilNothingIsLeft() {
        var loads = 0
        var plainLoads = 0
        // hasMore is held outside the composition so that loadMore can flip it and make the footer
        // change.
        val hasMore = mutableStateOf(true)
        rule.setContent {
            Column {
                MyListWithLoadMore(list = listOf("a", "b"), hasMore = hasMore.value,
                    loadMore = { loads++; hasMore.value = false }) { item, _ -> Text(item) }
                MyList(list = listOf("c", "d"), enableLoadMore = true, loadMore = { plainLoads++ }) { item, _ -> Text(item) }
            }
        }
        // Both lists are short enough that their ends are visible at once. Each loadMore runs
        // exactly once, and after the first list's load its footer shows the all-loaded text.
        rule.onNodeWithText("全部加载完成").assertIsDisplayed()
        rule.onNodeWithText("d").assertIsDisplayed()
        assertEquals(1, loads)
        assertEquals(1, plainLoads)
    }

    @Test
    fun listLoadsMoreWhenAScrollStopsAtTheEnd() {
        var loads = 0
        rule.setContent {
            // A column 100 dp tall makes the 30 items overflow, so the end is reached only by
            // scrolling.
            Column(Modifier.height(100.dp)) {
                MyListWithLoadMore(list = (1..30).map { "i$it" }, loadMore = { loads++ },
                    loadingIndicator = { Text("more") }) { item, _ -> Text(item) }
            }
        }
        // Loads that happen before the drag are not counted, so only the load caused by the scroll
        // is measured.
        val before = loads
        // The list reaches its end while the finger is still down, and loads once it is lifted.
        rule.onNode(hasScrollAction()).performTouchInput { down(center); moveBy(Offset(0f, -5000f)) }
        // The drag of 5000 px upward scrolls to the end. waitForIdle lets the scroll settle before
        // the finger is lifted.
        rule.waitForIdle()
        rule.onNode(hasScrollAction()).performTouchInput { up() }
        rule.waitForIdle()
        assertEquals(before + 1, loads)
    }

    @Test
    fun gridGivesEachItemItsIndex() {
        // Seven items with span 3 fill rows of 3, 3 and 1. "e4" is index 4, the middle of the
        // second row, and "g6" is alone in the third row.
        rule.setContent { MyStillGridFor(items = ('a'..'g').toList(), span = 3) { item, i -> Text("$item$i") } }
        rule.onNodeWithText("e4").assertIsDisplayed()
        rule.onNodeWithText("g6").assertIsDisplayed()
    }

    @Test
    fun pagerGoesToTheWrappedPage() {
        // navigate drives the page to show, and dot is changed later only to force the pager to
        // recompose.
        val navigate = MutableStateFlow(0)
        val dot = mutableStateOf(10f)
        rule.setContent { OhGooglePager(count = 5, navigate = navigate, indicatorSize = dot.value, content = { Text("P$it") }) }
        rule.onNodeWithText("P0").assertIsDisplayed()
        // 13 with count 5 wraps to page 13 % 5 = 3, so P3 is shown and P0 is gone.
        navigate.value = 13
        rule.onNodeWithText("P3").assertIsDisplayed()
        rule.onNodeWithText("P0").assertDoesNotExist()
        // Recomposing the pager keeps its one collector of navigate.
        dot.value = 12f
        rule.waitForIdle()
        // subscriptionCount counts the flow's active collectors. After the recomposition it must
        // still be one.
        assertEquals(1, navigate.subscriptionCount.value)
    }

    @Test
    fun dialogShowsWhileOpen() {
        val open = mutableStateOf(false)
        var confirms = 0
        // The dialog's confirm action counts the click and closes the dialog through the same
        // state it reads.
        rule.setContent { MyDialog(open) { dialogContent { confirms++; open.value = false } } }
        rule.onNodeWithText("确认").assertDoesNotExist()
        open.value = true
        rule.onNodeWithText("确认").performClick()
        assertEquals(1, confirms)
        // Once open is set to false, the dialog's content leaves the tree.
        rule.onNodeWithText("确认").assertDoesNotExist()
    }

    @Test
    fun menusCallBackWithTheirItem() {
        val picks = mutableListOf<String>()
        rule.setContent {
            Column {
                menuItem(title = "Orders", leadIcon = R.mipmap.poke002, onclick = { picks += "Orders" })
                // A menu item built with clickable false must ignore the click, so "Off" never
                // reaches picks.
                menuItem(title = "Off", clickable = false, onclick = { picks += "Off" })
                // The dropdown passes the item together with its index, so a click on "y" records
                // "y1".
                OMyDropDownLayout(items = listOf("x", "y"), isExpand = true, onItemClick = { item, i -> picks += "$item$i" })
            }
        }
        rule.onNodeWithText("Orders").performClick()
        rule.onNodeWithText("Off").performClick()
        rule.onNodeWithText("y").performClick()
        assertEquals(listOf("Orders", "y1"), picks)
    }

    @Test
    fun imagesLoadTheirUrlOnce() {
        // The Fresco setup keeps the pipeline in Java buffer memory and decodes through
        // BitmapFactory. It wraps each result as a static closeable image with a no-op releaser
        // and rotation 0.
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        // Robolectric has neither Fresco's native code nor bitmap reuse: Java memory and a plain decoder.
        Fresco.initialize(ctx, ImagePipelineConfig.newBuilder(ctx).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setImageDecoder { image, _, quality, _ -> CloseableStaticBitmap(BitmapFactory.decodeStream(image.inputStream), {}, quality, 0) }
            .build(), null, false)
        val file = File(ctx.cacheDir, "poke.png")
        // The raw resource is copied into the cache dir so the picture can be loaded through a
        // file Uri.
        ctx.resources.openRawResource(R.mipmap.poke002).use { input -> file.outputStream().use { input.copyTo(it) } }
        val url = Uri.fromFile(file).toString()
        lateinit var state: State<UiState<Bitmap>>
        rule.setContent {
            Column {
                // The state returned by loadPicture is kept in a lateinit var, so the test can
                // poll it from outside the composition.
                state = loadPicture(url)
                // Reading state.value here makes the column recompose once the load succeeds.
                Text(if (state.value is UiState.Success) "loaded" else "loading")
                MyGlideImage(url = url)
                MyResourceImage(w = 20, h = 20)
            }
        }
        // Fresco answers on the main looper, which waitUntil alone doesn't run here.
        rule.waitUntil(10_000) { rule.waitForIdle(); state.value is UiState.Success }
        // The result recomposes the caller, which must not start the load again (the test would never get idle).
        rule.onNodeWithText("loaded").assertExists()
        // The decoder does no scaling, so the width is that of the stored image file.
        assertEquals(48, (state.value as UiState.Success).data.width)
    }
}
