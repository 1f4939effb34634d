/*
 * Converts loosely typed values to Long, Int, Double, Boolean and String. The Long and Int
 * converters fall back to 0 for null or for text that StringChecker.isNumeric rejects, and
 * otherwise parse through BigDecimal. The nullable variants wrap those converters and return null
 * only for their own null or empty cases. Phone numbers get their middle masked, and the literal
 * text "null" counts as empty.
 */
package com.leaf.mxbaselib.util

import android.text.TextUtils
import java.math.BigDecimal
import java.util.regex.Pattern

object InputUtil {
    /**
     * True for null, for "" and for the exact text "null"; a blank string such as " " is not empty
     * here.
     */
    fun isEmpty(input: String?) = if (TextUtils.isEmpty(input)) {
        true
    } else "null" == input
    fun inputLong(`object`: Any?): Long {
        if (`object` == null || !StringChecker.isNumeric(`object`.toString())) {
            return 0
        }
        if (`object`.javaClass == Integer.TYPE) {
            return `object` as Long
        }
        if (`object`.javaClass == java.lang.Long.TYPE) {
            return `object` as Long
        }
        // A fraction is cut toward zero ("-3.7" gives -3), and longValueExact throws
        // ArithmeticException outside the Long range.
        return if (`object`.javaClass == BigDecimal::class.java) {
            (`object` as BigDecimal).toBigInteger().longValueExact()
        } else BigDecimal(StringChecker.trim(`object`.toString())).toBigInteger().longValueExact()
    }

    fun inputLongNullable(`object`: Any?): Long? {
        // Empty text gives null, while non-empty non-numeric text such as "abc" still gives 0
        // through inputLong.
        return if (`object` == null || TextUtils.isEmpty(`object`.toString())) null else inputLong(`object`)
    }

    fun inputIntegerNullable(`object`: Any?): Int? {
        return if (`object` == null || TextUtils.isEmpty(`object`.toString())) null else inputInteger(`object`)
    }

    fun inputInteger(`object`: Any?): Int {
        if (`object` == null || !StringChecker.isNumeric(`object`.toString())) {
            return 0
        }
        if (`object`.javaClass == Integer.TYPE) {
            return `object` as Int
        }
        if (`object`.javaClass == java.lang.Long.TYPE) {
            return (`object` as Long).toInt()
        }
        // A fraction is cut off toward zero ("1.5" gives 1); intValueExact still throws
        // ArithmeticException for values outside the Int range.
        return if (`object`.javaClass == BigDecimal::class.java) {
            (`object` as BigDecimal).toBigInteger().intValueExact()
        } else BigDecimal(StringChecker.trim(`object`.toString())).toBigInteger().intValueExact()
    }

    fun inputNullableInteger(`object`: Any?): Int? {
        // Unlike inputIntegerNullable, an empty string here gives 0 rather than null.
        return if (`object` == null) null else inputInteger(`object`)
    }

    // Accepts plain numbers as well as numbers wrapped in double quotes (JSON style)
    fun isNumeric(str: String?): Boolean {
        if (str == null) {
            return false
        }
        // An optional sign, digits and an optional decimal point followed by digits.
        val pattern = Pattern.compile("[+-]?[0-9]+\\.?[0-9]*")
        // Matches a whole quoted number such as "\"-12.5\"", with the quotes part of the string.
        val pattern_json = Pattern.compile("^\"[+-]?[0-9]+\\.?[0-9]*\"\$")
        val isNum = pattern.matcher(str)
        val isJsonNum = pattern_json.matcher(str)
        return isNum.matches() || isJsonNum.matches()
    }

    fun phoneStarMixer(phone: String): String {
        return if (phone.length < 4) {
            return phone
        } else {
            val head = phone.subSequence(0, 3)
            val mask = "****"
            // For "12345678901", head "123" and tail "8901" give "123****8901". Five to seven
            // characters keep no tail, so "12345" gives "123****".
            val tail = if (phone.length < 8) "" else phone.subSequence(7, phone.length)
            "$head$mask$tail"
        }
    }

    fun inputNullableStr(`object`: Any?): String {
        // Both null and any value whose text is "null" become "".
        return if (`object` == null) "" else if ("null" == `object`.toString()) "" else if (`object` is String) `object` else `object`.toString()
    }

    fun getBool(`object`: Any?): Boolean {
        if (`object` == null) return false
        if (`object` is Boolean) return `object`
        // Applies to classes whose direct superclass is Number, such as boxed Int, Double or
        // BigDecimal. These are true only above 0.01, so 0.005 is false.
        if (`object`.javaClass.genericSuperclass == Number::class.java) {
            return inputDouble(`object`) > 0.01
        }
        // Numeric strings are true when their whole part is positive; any other string is true only
        // when exactly "true".
        return if (StringChecker.isNumeric(`object`.toString())) inputInteger(`object`) > 0 else "true" == `object`.toString()
    }

    fun inputDouble(`object`: Any?): Double {
        if (`object` == null) {
            return 0.0
        }
        if (`object` is Double) {
            return `object`
        }
        if (`object`.javaClass == String::class.java) {
            return StringChecker.trim(`object`.toString())!!.toDouble()
        }
        if (`object` is Int) {
            return `object` * 1.0
        }
        return if (`object`.javaClass == BigDecimal::class.java) {
            (`object` as BigDecimal).toDouble()
        } else (`object` as? Number)?.toDouble() ?: 0.0
    }
}

/**
 * Shares isEmpty's rule, so the text "null" reads as empty too.
 */
val String?.mxTextEmpty: Boolean
    get() = InputUtil.isEmpty(this)
