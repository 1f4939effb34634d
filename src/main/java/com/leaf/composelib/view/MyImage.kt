/*
 * Composables that draw an image inside a sized Surface with an optional border and rounded
 * corners. MyGlideImage draws a resource directly when resId is positive. Otherwise it asks
 * loadPicture for a bitmap from url and shows a placeholder until that state becomes Success.
 * loadPicture keeps its result in remembered state and starts the load from an effect keyed on url
 * and resId. Both image functions build their modifier in a fixed order: size or fill, then
 * border, then clip, then the caller's onModifier.
 */
package com.leaf.composelib.view

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnemex.composeLib.R
import com.leaf.composelib.ui.DefaultFrame
import com.leaf.composelib.ui.UiState
import com.leaf.imagemview.ext.iLoadBitmap

@Composable
fun MyGlideImage(
    url: String? = null,
    resId: Int = 0,
    placeholderResId: Int= R.mipmap.ic_rect,
    scale: ContentScale = ContentScale.Inside,
    w: Int = 100,
    h: Int = 100,
    border: Int = 0,
    radius: Int = 0,
    borderColor: Color = Color.Black,
    bgColor: Color = Color.Transparent,
    onModifier: (@Composable (Modifier)->Modifier)? = null) {

    // Both w and h must be positive to get a fixed size. For example, w=100 and h=0 falls back to
    // fillMaxSize.
    var modifier = if (w>0&&h>0) Modifier.size(w.dp, h.dp) else Modifier.fillMaxSize()
    // The border uses the same radius as the clip. It comes before clip in the chain, so the clip
    // shapes what follows rather than the border itself.
    if (border>0) modifier = modifier.border(border.dp, borderColor, RoundedCornerShape(radius.dp))
    modifier = modifier.clip(RoundedCornerShape(radius.dp))
    // onModifier receives the modifier built so far, and its result replaces it. A lambda that
    // ignores its argument therefore drops the size, border and clip.
    modifier = onModifier?.let { it(modifier) }?:modifier

    Surface(modifier = modifier, shape = RoundedCornerShape(radius.dp), color = bgColor, elevation = 0.dp) {
        // A positive resId skips loadPicture entirely, so no load is started on this path.
        if (resId>0){
            Image(painter = painterResource(resId), contentDescription = "", modifier = Modifier.fillMaxSize(), contentScale = scale)
        }else{
            // resId is zero or negative here, so loadPicture always takes its url branch.
            val loadState = loadPicture(url = url, resId =  resId)
            when (val state = loadState.value) {
                is UiState.Success -> {
                    Image(bitmap = state.data.asImageBitmap(), contentDescription = "", modifier = Modifier.fillMaxSize(), contentScale = scale)
                }
                else -> {
                    // This covers Loading and every other non-Success state. Unlike the loaded
                    // image, it has no fillMaxSize and uses Crop instead of the caller's scale.
                    Image(painter = painterResource(placeholderResId), contentDescription = "", contentScale = ContentScale.Crop)
                }
            }
        }
   }
}

@Composable
fun MyResourceImage(
    resId: Int = R.mipmap.poke002,
    scale: ContentScale = ContentScale.Inside,
    w: Int = 0,
    h: Int = 0,
    border: Int = 0,
    radius: Int = 0,
    borderColor: Color = Color.Black,
    bgColor: Color = Color.Transparent,
    onModifier: (@Composable (Modifier)->Modifier)? = null) {

    var modifier = if (w>0&&h>0) Modifier.size(w.dp, h.dp) else Modifier.fillMaxSize()
    if (border>0) modifier = modifier.border(BorderStroke(width = border.dp,color = borderColor), shape = RoundedCornerShape(radius.dp))
    modifier = modifier.clip(RoundedCornerShape(radius.dp))
    modifier = onModifier?.let { it(modifier) }?:modifier

    Surface(modifier = modifier, shape = RoundedCornerShape(radius.dp), color = bgColor) {
        Image(painter = painterResource(resId), contentDescription = "", modifier = Modifier.fillMaxSize(), contentScale = scale)
    }
}

@Composable
fun loadPicture(url: String?, resId: Int = 0): State<UiState<Bitmap>> {
    // The state starts as Loading and survives recomposition through remember. This function only
    // ever moves it to Success.
    val bitmapState = remember { mutableStateOf<UiState<Bitmap>>(UiState.Loading) }
    val context = LocalContext.current
    // The load runs in an effect, once per url and resId: each result recomposes the caller, which
    // would otherwise start the load again without end.
    LaunchedEffect(url, resId) {
        if (resId > 0)
            resId.iLoadBitmap(context) {
                // The stored bitmap is a mutable ARGB_8888 copy of the one the callback delivers,
                // not that bitmap itself.
                bitmapState.value = UiState.Success(it.copy(Bitmap.Config.ARGB_8888, true))
            }
        else
            Uri.parse(url).iLoadBitmap(context) {
                bitmapState.value = UiState.Success(it.copy(Bitmap.Config.ARGB_8888, true))
            }
    }
    // The State object is returned rather than its value, so a caller reading value recomposes
    // when the load finishes.
    return bitmapState
}

@Preview
@Composable
fun mzImagePreview(){
    // Each image function is shown twice, once with radius 20 and once with square corners, to
    // compare border and clip drawing.
    DefaultFrame {
        Column(modifier = Modifier.fillMaxSize().background(Color.White)) {

            Text("radius image yyy");
            MyGlideImage(w=100, h=100, border=3, radius=20, borderColor = Color.Red, bgColor = Color.Yellow)

            Text("radius image xxx");
            MyResourceImage(w=100, h=100, border=3, radius=20, borderColor = Color.Blue, bgColor = Color.Magenta)

            Text("rect image yyy");
            MyGlideImage(w=100, h=100, border=3, borderColor = Color.Red, bgColor = Color.Yellow)

            Text("rect image xxx");
            MyResourceImage(w=100, h=100, border=3, borderColor = Color.Blue, bgColor = Color.Magenta)

        }
    }
}
