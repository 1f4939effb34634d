/*
 * Turns loose string values into display forms: colour ints, yuan-prefixed prices with two
 * decimals, text stripped of ¥ signs, punctuation or the word null, and "-" for empty values. Null
 * and empty checks go through InputUtil, and getXsVal is the common step that turns any value into
 * a string.
 */
package com.leaf.mxbaselib.ext

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.leaf.mxbaselib.util.InputUtil

/**
 * Six or fewer hex digits go straight to Color.parseColor; longer ones are read as AARRGGBB, so
 * "#80FF0000" gives alpha 128 applied to FF0000.
 */
fun String?.getXColorValue(): Int {
    if (InputUtil.isEmpty(this)) {
        return 0
    } else {
        val originalColor = this.getXsVal().replace("#", "")
        if (originalColor.length <= 6) {
            return Color.parseColor("#$originalColor")
        } else {
            val alpha = originalColor.substring(0, 2).toInt(16)
            val colorStr = originalColor.substring(2)
            return ColorUtils.setAlphaComponent(Color.parseColor("#$colorStr"), alpha)
        }
    }
}

/**
 * 对后台返回的价格进行二次格式化，满足m系显示要求
 * @receiver String?
 * @param force Boolean 对齐整数
 * @return String
 */
fun String?.mxMoneyFmt(force: Boolean = true): String {
    return if (InputUtil.isEmpty(this)) {
        ""
    } else {
        (this ?: "0")
            .run {
                // A dot or force reformats the number to two decimals, so "12.5" becomes "¥12.50".
                // With force false, "30" only gets the prefix and becomes "¥30".
                if (this.contains('.') || force) {
                    "¥${InputUtil.inputDouble(this.replace("¥", "")).xDecimalFmt(2)}"
                } else if (this.startsWith("¥")) {
                    this
                } else "¥$this"
            }
    }
}

fun String?.trimRMB(): String {
    return if (InputUtil.isEmpty(this)) {
        ""
    } else {
        val value = this.toString()
        var startIndex = 0
        var endIndex = value.length - 1
        var firstRemoveEnd = false
        // The loop first moves startIndex past leading ¥ signs. At the first other character it
        // switches to moving endIndex back past trailing ¥ signs, so "¥¥12¥" gives start 2, end 3
        // and returns "12".
        for (i in 0..value.length - 1) {
            val currentIndex = if (firstRemoveEnd) endIndex else startIndex
            val currentChar = value[currentIndex]
            val isStartUnit = currentChar == '¥'
            if (firstRemoveEnd) {
                if (isStartUnit) {
                    endIndex -= 1
                } else break
            } else {
                if (isStartUnit) {
                    startIndex += 1
                } else firstRemoveEnd = true
            }

        }
        // An input made only of ¥ signs gives an empty string, because startIndex ends just past
        // the end index.
        value.substring(startIndex, endIndex + 1)
    }
}

/**
 * 去除标点符号
 * @receiver String?
 * @return String
 */
fun String?.getXnoDot(): String {
    return InputUtil.inputNullableStr(this)
        .toString()
        .replace("\\p{Punct}".toRegex(), "")
        .replace("。", "")
        .replace("，", "")
}

fun Any?.getXsVal(): String {
    return InputUtil.inputNullableStr(this)
        .toString()
}

fun String?.getXDashPlaceFill(): String {
    return if (InputUtil.isEmpty(this)) "-"
    else "$this"
}

/**
 * The "null" text is removed anywhere in the string after the trim, so " nullable " becomes
 * "able".
 */
fun String?.getXTrimNull(): String = this
    .getXsVal()
    .trim('\n', '\t', '\r', ' ')
    .replace("null", "")
