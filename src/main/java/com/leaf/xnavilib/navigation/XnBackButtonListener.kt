package com.leaf.xnavilib.navigation

/**
* 用于处理需要拦截返回按钮的场景
 */
interface XnBackButtonListener {
    /**
     * Alternative implementation of [android.app.Activity.onBackPressed].
     *
     * @return return `true` means the subclass has a policy for handling the button, if not,
     *         return a `false` then call the [android.app.Activity] implementation.
     *         实现该方法并返回 `true` 表示子类有一种处理按钮（返回键）的策略；
     *         如果不处理，return `false` 让 Activity 处理返回键的实现
     */
    fun onXnBack(): Boolean
}
