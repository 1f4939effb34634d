package com.leaf.composelib.view

/**
* @描述 键盘回车键样式
*/
enum class MImeTypeEn(val code: Int){
    /**
     * Default's code of -1 sits apart from the other codes, which run from 0.
     */
    Default(-1),  // 默认
    Done(0),      // 完成、
    Next(1),      // 下一行
    Search(2)     // 搜索
}
