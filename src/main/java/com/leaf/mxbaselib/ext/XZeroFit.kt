package com.leaf.mxbaselib.ext

import java.text.DecimalFormat
import java.util.Calendar
import kotlin.math.absoluteValue
import kotlin.math.ceil

/**
 * 位数不够补0
 * @receiver String
 * @param digits Int
 * @return String
 */
fun String.xZeroFit(digits: Int): String {
    var temp = StringBuilder()
    // Has no effect when digits is not greater than length, since the range is then empty; the
    // string is never truncated.
    for (i in 1..digits - length) {
        temp.append("0")
    }
    return temp.append(this).toString()
}


/**
 * 默认保留2位小数
 * @receiver Number
 * @param digits Int
 * @return String
 */
fun Number.xDecimalFmt(digits: Int = 2): String {
    // The pattern "#0.00" always keeps at least one integer digit and exactly the given number of
    // decimals.
    return DecimalFormat("#0.${"0".repeat(digits)}").format(this)
}

fun Calendar.xCurrentTimeStamp(): Calendar {
    this.timeInMillis = System.currentTimeMillis()
    return this
}

fun Calendar.xDiffDays(timeMillisArg: Long? = null): Int {
    val timeMillis = timeMillisArg ?: System.currentTimeMillis()
    // Rounds any partial day up, so 25 hours gives 2 days. The absolute value makes the direction
    // irrelevant.
    return (ceil(((timeMillis - this.timeInMillis).absoluteValue) * 1f / (24 * 60 * 60 * 1000))).toInt()
}

fun Calendar.xLeaseDiffDays(timeMillisArg: Long? = null): Int {
    val timeMillis = timeMillisArg ?: System.currentTimeMillis()
    // Counts only days in the past; a future or equal time gives 0.
    return if (this.timeInMillis < timeMillis) {
        (ceil(((timeMillis - this.timeInMillis).absoluteValue) * 1f / (24 * 60 * 60 * 1000))).toInt()
    } else 0
}
