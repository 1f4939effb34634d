/*
 * Builds a configurable text input for Compose on top of BasicTextField, keeping its own copy of
 * the typed text in remembered state and forwarding each edit to the caller. Size, padding, corner
 * rounding and background are assembled into one modifier before the field is composed. The line
 * count decides single-line mode, the maximum lines and, when isFinishOnMaxLine is set, whether
 * the IME key switches to Done once enough line breaks have been typed. Enter, Next, Done, Go,
 * Search and Send all act through the shared focus manager, moving focus on or clearing it, and
 * Go, Search and Send also pass the current text to onImeGo.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.leaf.composelib.ui.DefaultFrame
import com.leaf.composelib.ui.MzThemeColors
import com.leaf.composelib.ui.getThemeColors

/**
 * Takes the starting text, look and keyboard settings, and calls onValueChange on each edit; w and
 * h in dp, textSize in sp, radiusPercent as a corner percentage.
 */
@Composable
fun MyInput(
    text: String = "",
    hint: String = "input",
    textSize: Int = 14,
    cursorColor: Color = getThemeColors().primaryVariant,
    textColor: Color = MzThemeColors.getColor("#222222"),
    hintColor: Color = MzThemeColors.getColor("#8C8D9A"),
    onValueChange: (String) -> Unit,
    w: Int = 0,
    h: Int = 0,
    lines: Int = 0,
    isSecure: Boolean = false,
    isFinishOnMaxLine: Boolean = false,
    radiusPercent: Int = 0,
    isHintCenter: Boolean = false,
    keyboardType: MInputTypeEn = MInputTypeEn.TEXT,
    imeType: MImeTypeEn = MImeTypeEn.Done,
    leading: (@Composable () -> Unit)? = null,
    bgColor: Color = Color.Transparent,
    onImeGo: ((String) -> Unit) = {},
    vPadding: Int = 5,
    sPadding: Int = 10,
    onModifier: ((Modifier) -> Modifier)? = null
) {

    // Seeded from text only on first composition, because remember has no key, so a later change
    // to text from the caller does not replace what is shown.
    val input = remember { mutableStateOf(text) }
    // Shared by the Enter key handler and the keyboard actions, which move focus on or clear it.
    val manager = LocalFocusManager.current

    // Counts how many times c occurs in s, for example 2 for a newline in "a\nb\nc".
    fun getCountInString(c: Char, s: String): Int {
        return s.filter { it == c }.count()
    }


    // once the last allowed line is reached, the IME action becomes Done only if isFinishOnMaxLine is set
    var isUseOnDone: Boolean = lines > 1
    if (isUseOnDone) {
        // Example with lines = 3 and isFinishOnMaxLine set: "a\nb" has 1 break, 1 >= 2 fails and
        // imeType stays in use, while "a\nb\nc" has 2 breaks and the action becomes Done.
        val enterCount = getCountInString('\n', input.value)
        isUseOnDone = enterCount >= lines - 1 && isFinishOnMaxLine
    }

    // A fixed size drops the inner vertical padding so the text is not pushed inside the given
    // height; otherwise vPadding is applied both around the box and inside the decoration box.
    val innerVPadding = if (w * h > 0) 0 else vPadding
    // Reassigned on every composition by the branch below, so its initial value is replaced before
    // it is read.
    val modifier = remember { mutableStateOf<Modifier>(Modifier.fillMaxWidth().wrapContentHeight()) }

    // Both sides must be positive for a fixed size; otherwise the field takes the full width and
    // wraps its height.
    if (w > 0 && h > 0) {
        modifier.value = Modifier.size(w.dp, h.dp)
    } else {
        modifier.value = Modifier.fillMaxWidth().wrapContentHeight().padding(vertical = vPadding.dp)
    }

    // RoundedCornerShape with an Int takes a percentage, so 50 gives fully rounded ends; the
    // background is drawn in that shape and the clip keeps content inside it.
    val clip = Modifier.background(bgColor, RoundedCornerShape(radiusPercent))
        .clip(RoundedCornerShape(radiusPercent))

    // The caller gets the size modifier and its result replaces it; the background and clip are
    // still chained after it.
    onModifier?.let { modifier.value = onModifier(modifier.value) }

    // The variant that is composed: BasicTextField with a hand-built hint, where leading is not
    // used.
    val noLeadingBasic = @Composable {
        Box(modifier = modifier.value.then(clip)) {
            val tmpModifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = sPadding.dp)

            // Any keyboardType other than NUMBER keeps the text keyboard.
            var keyboardTypeTmp = KeyboardType.Text
            when (keyboardType) {
                MInputTypeEn.TEXT -> keyboardTypeTmp = KeyboardType.Text
                MInputTypeEn.NUMBER -> {
                    keyboardTypeTmp = KeyboardType.Number
                }
            }

            val style = TextStyle(color = textColor, fontSize = textSize.sp)

            // Each edit is stored locally before the callback, so the field shows input.value even
            // if the caller ignores the change.
            BasicTextField(
                value = input.value,
                textStyle = style,
                onValueChange = {
                    input.value = it
                    onValueChange(it)
                },
                singleLine = lines == 1,
                cursorBrush = SolidColor(cursorColor),
                modifier = tmpModifier.fillMaxWidth().onPreviewKeyEvent {
                    // Releasing the Enter key in a field of several lines is consumed here: focus
                    // moves on when imeType is Next and is cleared otherwise, and returning true
                    // stops the field from also receiving that key-up. A field of one line already
                    // runs its IME action when Enter goes down.
                    if (it.type == KeyEventType.KeyUp && it.key == Key.Enter && lines > 1) {
                        if ((imeType == MImeTypeEn.Next))
                            manager.moveFocus(FocusDirection.Next)
                        else manager.clearFocus()

                        return@onPreviewKeyEvent true
                    } else return@onPreviewKeyEvent false
                },
                keyboardActions = KeyboardActions(
                    onDone = { manager.clearFocus() },
                    onGo = {
                        manager.clearFocus()
                        onImeGo(input.value)
                    },
                    onNext = { manager.moveFocus(FocusDirection.Next) },
                    onSearch = {
                        manager.clearFocus()
                        onImeGo(input.value)
                    },
                    onSend = {
                        manager.clearFocus()
                        onImeGo(input.value)
                    }
                ),
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = keyboardTypeTmp,
                    imeAction = when {
                        // The Done override from the line-count check wins over imeType; Done,
                        // Next and Search map directly and any other value gives the default
                        // action.
                        isUseOnDone -> ImeAction.Done
                        else -> {
                            when (imeType) {

                                MImeTypeEn.Done -> {
                                    ImeAction.Done
                                }

                                MImeTypeEn.Next -> {
                                    ImeAction.Next
                                }

                                MImeTypeEn.Search -> ImeAction.Search

                                else -> ImeAction.Default
                            }

                        }
                    }
                ),

                maxLines = if (lines == 1) 1 else lines + 1,

                visualTransformation =
                if (isSecure) {
                    // Only the display is masked; the value passed to the callbacks stays the
                    // plain text.
                    PasswordVisualTransformation()
                } else {
                    VisualTransformation.None
                },

                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier
                            .align(if (isHintCenter) Alignment.Center else Alignment.CenterStart)
                            .padding(vertical = innerVPadding.dp)
                            .then(if (isHintCenter) Modifier.wrapContentWidth() else Modifier.fillMaxWidth()),
                    ) {
                        // The hint appears only while the text is empty and sits under the inner
                        // field in the same box.
                        if (input.value.isEmpty()) {
                            Text(
                                text = hint,
                                modifier = Modifier.wrapContentSize(),
                                style = TextStyle(color = hintColor, fontSize = textSize.sp)
                            )
                        }

                        innerTextField()
                    }

                }
            )
        }
    }

    // A variant built on Material TextField that uses the leading slot and a placeholder, but
    // ignores lines, the Done override and the focus handling.
    val noLeadingCall = @Composable {
        Box(modifier = modifier.value.then(clip)) {
            val tmpModifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = sPadding.dp)

            val style = TextStyle(color = textColor, fontSize = textSize.sp)
            // Only the background and cursor colours are overridden; the other colours keep the
            // Material defaults.
            val colors = TextFieldDefaults.textFieldColors(
                backgroundColor = bgColor,
                cursorColor = cursorColor
            )

            var keyboardTypeTmp = KeyboardType.Text
            when (keyboardType) {
                MInputTypeEn.TEXT -> keyboardTypeTmp = KeyboardType.Text
                MInputTypeEn.NUMBER -> {
                    keyboardTypeTmp = KeyboardType.Number
                }
            }

            TextField(
                value = input.value,
                textStyle = style,
                onValueChange = {
                    input.value = it
                    onValueChange(it)
                },
                modifier = tmpModifier,
                enabled = true,
                readOnly = false,
                label = null,
                singleLine = false,
                colors = colors,

                placeholder = { //viewHint覆盖输入框
                    Text(
                        text = hint, style = TextStyle(color = hintColor, fontSize = textSize.sp)
                    )
                },

                leadingIcon = leading,
                trailingIcon = null,
                isError = false,

                visualTransformation =
                if (isSecure) {
                    PasswordVisualTransformation()
                } else {
                    VisualTransformation.None
                },

                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = keyboardTypeTmp,
                    imeAction = when (imeType) {
                        MImeTypeEn.Done -> ImeAction.Done
                        MImeTypeEn.Next -> ImeAction.Next
                        MImeTypeEn.Search -> ImeAction.Search
                        else -> ImeAction.Default
                    }
                ),

                keyboardActions = KeyboardActions(
                    onGo = { onImeGo(input.value) }
                )
            )
        }
    }

    // Composes the BasicTextField version inside the caller's layout.
    noLeadingBasic()
}


/**
 * Preview entry that shows an empty DefaultFrame.
 */
@Composable
fun inputPreview() {

    DefaultFrame(children = {
    })
}
