/*
 * Lists the input field kinds, each carrying an integer code.
 */
package com.leaf.composelib.view

/**
* @描述 输入框类型(需要按需添加)
*/
enum class MInputTypeEn(val code: Int){
    TEXT(0),
    NUMBER(1)
}
