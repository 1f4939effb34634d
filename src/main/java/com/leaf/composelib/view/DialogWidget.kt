/*
 * Builds a dialog in Compose. MyDialog shows a Dialog only while the caller's MutableState flag is
 * true, and dialogContent supplies a card with texts, dividers and one button.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.Dialog
import com.leaf.composelib.ui.DefaultFrame
import com.leaf.composelib.ui.MzDivider

@Composable
fun MyDialog(isOpen: MutableState<Boolean>, content: @Composable () -> Unit) {
    // Reading isOpen.value during composition subscribes this function to the flag, so setting it
    // false recomposes and removes the Dialog.
    if (isOpen.value) {
        // A dismiss request clears the caller-owned flag, which hides the dialog on the next
        // recomposition.
        Dialog(onDismissRequest = {
            isOpen.value = false
        }, content = content)
    }

}

@Composable
fun dialogContent(onClick: () -> Unit) {
    MyCard(
        w = 200,
        pH = 20,
        pV = 20
    ) {
        Column(
            Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            MyBlackText("fe")
            MzDivider()
            MyGrayText("2233")
            MzDivider()
            Row(horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {

                // Only the caller's onClick runs here, so closing the dialog after confirming
                // requires that callback to set the flag false.
                btnMain(
                    text = "确认",
                    textColor = Color.White,
                    color = Color.Blue,
                    fontSize = 15,
                    radiusPercent = 2,
                    onClick = onClick
                )

            }
        }
    }

}

@Composable
@Preview
fun dialogPreview() {
    DefaultFrame(
        title = "title", titleColor = Color.Black
    ) {
    }
}
