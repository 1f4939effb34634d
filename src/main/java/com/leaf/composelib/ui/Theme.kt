/*
 * Defines the app's Material colour palettes and a reusable screen frame built on Compose
 * Material. MzTheme wraps content in MaterialTheme using palettes held by ComposeLibApp.
 * DefaultFrame nests a Scaffold inside MzTheme, puts an MzToolBar in the top bar slot and lays the
 * caller's children out in a padded Column. MzToolBar builds an optional navigation icon once,
 * then hands it to MzAppBar or to TopAppBar depending on centerTitle.
 */
package com.leaf.composelib.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.leaf.composelib.ComposeLibApp
import com.leaf.composelib.view.MzAppBar
import com.leaf.composelib.view.MyResourceImage
import com.mall.ui.theme.Shapes
import com.mall.ui.theme.Typography
import com.talnemex.composeLib.R

/**
 * The two palettes share every colour except primary, where dark uses colorPrimary and light uses
 * colorLightPrimary.
 */
val DarkColorPalette = darkColors(
        primary = MzThemeColors.colorPrimary,
        primaryVariant = MzThemeColors.colorPrimaryVariant,
        secondary = MzThemeColors.colorSecond,
        background = MzThemeColors.getColor("#f8f8f8"),
        surface = Color.White,
        onPrimary = Color.White,
        onSecondary = Color.White,
        onBackground = Color.Black,
        onSurface = Color.Black
)

val LightColorPalette = lightColors(
        primary = MzThemeColors.colorLightPrimary,
        primaryVariant = MzThemeColors.colorPrimaryVariant,
        secondary = MzThemeColors.colorSecond,
        background = MzThemeColors.getColor("#f8f8f8"),
        surface = Color.White,
        onPrimary = Color.White,
        onSecondary = Color.White,
        onBackground = Color.Black,
        onSurface = Color.Black
)

/**
 * Always returns the light palette from ComposeLibApp, whatever mode MzTheme is using.
 */
public fun getThemeColors() : Colors{
    return ComposeLibApp.themeLightColors
}

@Composable
fun MzTheme(
        darkTheme: Boolean = false,
        content: @Composable() () -> Unit
) {
    // The palette comes from ComposeLibApp, not from DarkColorPalette or LightColorPalette above.
    val colors = if (darkTheme) ComposeLibApp.themeDarkColors else ComposeLibApp.themeLightColors
    MaterialTheme(
            colors = colors,
            typography = Typography,
            shapes = Shapes,
            content = content
    )
}

@Composable
fun MzDivider(h: Number = 10) {
    // Any Number is converted through Double, so both 10 and 2.5 give a vertical gap of 10.dp and
    // 2.5.dp.
    Spacer(Modifier.height(h.toDouble().dp))
}

///默认样式小程序框架
@Composable
fun DefaultFrame(
        bodyPadding: Int = 0,
        hideHead: Boolean = false,
        hasToolBar:Boolean = true,
        centerTitle: Boolean = true,
        title: String = "Title",
        titleWeight: FontWeight = FontWeight.Black,
        titleColor: Color = Color.Black,
        titleBgColor: Color = MzThemeColors.colorPrimary,
        onNavBack: () -> Unit = {},
        leading: (@Composable () -> Unit)? = null,
        onBodyModifier: (Modifier) -> Modifier = { it },
        actions: @Composable RowScope.() -> Unit = {},
        backgroundColor: Color = getThemeColors().background,
        isContentCenter: Boolean = false,
        children: @Composable ColumnScope.() -> Unit
) {
    // Only start and end get bodyPadding: a value of 16 adds 16.dp on each side and nothing on top
    // or bottom.
    val contentMdf = Modifier.padding(start = bodyPadding.dp, end = bodyPadding.dp)
    // The frame always uses the light palette, so callers cannot switch it to dark mode.
    MzTheme(darkTheme = false) {
        Scaffold(
                topBar = {
                    if(hasToolBar){
                        // hideHead is passed explicitly because MzToolBar defaults it to true
                        // while this frame defaults it to false. toolbarH is not passed, so the
                        // bar keeps its 44 dp default height.
                        MzToolBar(title = title,
                                titleWeight = titleWeight,
                                titleColor = titleColor,
                                titleBgColor = titleBgColor,
                                onNavBack = onNavBack,
                                leading = leading,
                                actions = actions,
                                hideHead = hideHead,
                                centerTitle = centerTitle
                        )
                    }
                },
                backgroundColor = backgroundColor,
        ) {
            // onBodyModifier receives the side-padding modifier and may extend or replace it. The
            // bottom inset of the Scaffold padding is chained after it, so the hook cannot remove
            // that inset.
            Column(modifier = onBodyModifier(contentMdf).then(Modifier.padding(bottom = it.calculateBottomPadding())),
                    horizontalAlignment = if (isContentCenter) Alignment.CenterHorizontally else Alignment.Start) {
                children()
            }
        }
    }
}

@Composable
fun MzToolBar(
        title: String = "Home",
        titleWeight: FontWeight = FontWeight.Black,
        titleColor: Color = Color.Black,
        titleBgColor: Color = MzThemeColors.colorPrimary,
        onNavBack: () -> Unit = {},
        leading: (@Composable () -> Unit)? = null,
        toolbarH: Int = 44,
        actions: @Composable RowScope.() -> Unit = {},
        hideHead: Boolean = true,
        centerTitle: Boolean = true
) {

    // Built before the branch so both app bar variants share it. With hideHead true it stays null
    // and no back control is shown.
    val naviIcon: (@Composable () -> Unit)? = if (hideHead) {
        null
    } else {
        // A caller-supplied leading composable fully replaces the default arrow, and onNavBack is
        // then not wired by this function.
        val backButton: @Composable () -> Unit = {
            if (leading != null) {
                leading()
            } else {
                // The 44 dp wide, full-height box gives a tap target larger than the 20x20 arrow
                // centred inside it.
                Box(Modifier.fillMaxHeight().width(44.dp).padding(start = 0.dp).clickable { onNavBack() }) {
                    MyResourceImage(
                            resId = R.mipmap.arrow_back,
                            w = 20,
                            h = 20,
                            bgColor = Color.Transparent,
                            onModifier = {
                                it.align(Alignment.Center)
                            }
                    )
                }
            }
        }
        backButton
    }
    if (centerTitle) {
        MzAppBar(
                title = {
                    Text(title, color = titleColor, style = TextStyle(color = titleColor, fontWeight = titleWeight))
                },
                modifier = Modifier.height(toolbarH.dp),
                navigationIcon = naviIcon,
                actions = actions,
                backgroundColor = titleBgColor
        )
    } else {
        // Wrapping naviIcon in a lambda gives TopAppBar a non-null slot even when naviIcon is
        // null; the lambda then draws nothing.
        TopAppBar(
                title = {
                    Text(title, color = titleColor, style = TextStyle(color = titleColor, fontWeight = titleWeight))
                },
                modifier = Modifier.height(toolbarH.dp),
                navigationIcon = { naviIcon?.invoke() },
                actions = actions,
                backgroundColor = titleBgColor
        )
    }
}

@Preview("Normal size", heightDp = 800)
@Composable
fun phonePreview() {
    // Passing an empty leading lambda with hideHead false shows an empty navigation slot instead
    // of the back arrow.
    DefaultFrame(hideHead = false, centerTitle = false, title = "hah", leading = {}) {

    }
}
