package com.leaf.composelib

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasImeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.input.ImeAction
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

@RunWith(RobolectricTestRunner::class)
class ComposeLibTest {

    @get:Rule
    val rule = createComposeRule()

    @Test
    fun defaultFrameShowsTitleAndCallsBackOnTheArrow() {
        var backs = 0
        rule.setContent { DefaultFrame(title = "Shot", onNavBack = { backs++ }) { Text("body") } }
        rule.onNodeWithText("Shot").assertIsDisplayed()
        rule.onNodeWithText("body").assertIsDisplayed()
        rule.onNode(hasClickAction()).performClick()
        assertEquals(1, backs)
    }

    @Test
    fun buttonsCallBack() {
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

    @Test
    fun inputTurnsItsImeActionToDoneOnTheLastLine() {
        val typed = mutableListOf<String>()
        val gone = mutableListOf<String>()
        rule.setContent {
            MyInput(onValueChange = { typed += it }, lines = 3, isFinishOnMaxLine = true,
                imeType = MImeTypeEn.Search, onImeGo = { gone += it })
        }
        val field = rule.onNode(hasSetTextAction())
        field.performTextInput("a\n")
        field.assert(hasImeAction(ImeAction.Search)).performImeAction()
        field.performTextInput("b\n")
        field.assert(hasImeAction(ImeAction.Done))
        assertEquals(listOf("a\n"), gone)
        assertEquals("a\nb\n", typed.last())
    }

    @Test
    fun searchHandsItsTextOver() {
        var searched = ""
        rule.setContent { OhSearchView(onSearchGo = { searched = it }) }
        rule.onNode(hasSetTextAction()).performTextInput("shoe")
        rule.onNode(hasSetTextAction()).performImeAction()
        assertEquals("shoe", searched)
    }

    @Test
    fun listsLoadMoreUntilNothingIsLeft() {
        var loads = 0
        var plainLoads = 0
        val hasMore = mutableStateOf(true)
        rule.setContent {
            Column {
                MyListWithLoadMore(list = listOf("a", "b"), hasMore = hasMore.value,
                    loadMore = { loads++; hasMore.value = false }) { item, _ -> Text(item) }
                MyList(list = listOf("c", "d"), enableLoadMore = true, loadMore = { plainLoads++ }) { item, _ -> Text(item) }
            }
        }
        rule.onNodeWithText("全部加载完成").assertIsDisplayed()
        rule.onNodeWithText("d").assertIsDisplayed()
        assertEquals(1, loads)
        assertEquals(1, plainLoads)
    }

    @Test
    fun gridGivesEachItemItsIndex() {
        rule.setContent { MyStillGridFor(items = ('a'..'g').toList(), span = 3) { item, i -> Text("$item$i") } }
        rule.onNodeWithText("e4").assertIsDisplayed()
        rule.onNodeWithText("g6").assertIsDisplayed()
    }

    @Test
    fun pagerGoesToTheWrappedPage() {
        val navigate = MutableStateFlow(0)
        rule.setContent { OhGooglePager(count = 5, navigate = navigate, content = { Text("P$it") }) }
        rule.onNodeWithText("P0").assertIsDisplayed()
        navigate.value = 13
        rule.onNodeWithText("P3").assertIsDisplayed()
        rule.onNodeWithText("P0").assertDoesNotExist()
    }

    @Test
    fun dialogShowsWhileOpen() {
        val open = mutableStateOf(false)
        var confirms = 0
        rule.setContent { MyDialog(open) { dialogContent { confirms++; open.value = false } } }
        rule.onNodeWithText("确认").assertDoesNotExist()
        open.value = true
        rule.onNodeWithText("确认").performClick()
        assertEquals(1, confirms)
        rule.onNodeWithText("确认").assertDoesNotExist()
    }

    @Test
    fun menusCallBackWithTheirItem() {
        val picks = mutableListOf<String>()
        rule.setContent {
            Column {
                menuItem(title = "Orders", leadIcon = R.mipmap.poke002, onclick = { picks += "Orders" })
                menuItem(title = "Off", clickable = false, onclick = { picks += "Off" })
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
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        // Robolectric has neither Fresco's native code nor bitmap reuse: Java memory and a plain decoder.
        Fresco.initialize(ctx, ImagePipelineConfig.newBuilder(ctx).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setImageDecoder { image, _, quality, _ -> CloseableStaticBitmap(BitmapFactory.decodeStream(image.inputStream), {}, quality, 0) }
            .build(), null, false)
        val file = File(ctx.cacheDir, "poke.png")
        ctx.resources.openRawResource(R.mipmap.poke002).use { input -> file.outputStream().use { input.copyTo(it) } }
        val url = Uri.fromFile(file).toString()
        lateinit var state: State<UiState<Bitmap>>
        rule.setContent {
            Column {
                state = loadPicture(url)
                Text(if (state.value is UiState.Success) "loaded" else "loading")
                MyGlideImage(url = url)
                MyResourceImage(w = 20, h = 20)
            }
        }
        // Fresco answers on the main looper, which waitUntil alone doesn't run here.
        rule.waitUntil(10_000) { rule.waitForIdle(); state.value is UiState.Success }
        // The result recomposes the caller, which must not start the load again (the test would never get idle).
        rule.onNodeWithText("loaded").assertExists()
        assertEquals(48, (state.value as UiState.Success).data.width)
    }
}
