/*
 * Registers under the "fragment" name in place of the stock navigator, so destinations of that
 * type go through this navigate. For each entry it creates the fragment by class name, builds and
 * commits one transaction, and then pushes the entry onto the navigator state. Because the state
 * is read again for every entry, the first entry on an empty stack is treated differently from the
 * rest.
 */
package com.leaf.xnavilib.navigation

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

/**
 * 隐藏当前 fragment 再添加新的，而不是替换，所以下层页面保留视图和状态；
 * 出栈时 FragmentManager 反转这次事务，上一页重新显示。
 */
@Navigator.Name("fragment")
class FragmentNavigatorHideShow(
    private val context: Context,
    private val manager: FragmentManager,
    private val containerId: Int
) : FragmentNavigator(context, manager, containerId) {

    override fun navigate(entries: List<NavBackStackEntry>, navOptions: NavOptions?, navigatorExtras: Navigator.Extras?) {
        // Once the manager has saved its state, a commit would throw, so the whole call is dropped
        // and no entry is pushed.
        if (manager.isStateSaved) return
        entries.forEach { entry ->
            val initial = state.backStack.value.isEmpty()
            // A class name that starts with '.' is relative to the app package, so
            // ".ui.main.MainFragment" becomes the package name followed by
            // ".ui.main.MainFragment".
            val className = (entry.destination as Destination).className
                .let { if (it[0] == '.') context.packageName + it else it }
            val fragment = manager.fragmentFactory.instantiate(context.classLoader, className)
            fragment.arguments = entry.arguments
            val ft = manager.beginTransaction()
            navOptions?.run {
                // NavOptions reports an unset animation as -1, and coerceAtLeast turns that into
                // 0, which means no animation.
                ft.setCustomAnimations(
                    enterAnim.coerceAtLeast(0), exitAnim.coerceAtLeast(0),
                    popEnterAnim.coerceAtLeast(0), popExitAnim.coerceAtLeast(0)
                )
            }
            manager.primaryNavigationFragment?.let { ft.hide(it) }
            ft.add(containerId, fragment, entry.id)
            ft.setPrimaryNavigationFragment(fragment)
            ft.setReorderingAllowed(true)
            // The first page is not put on the back stack, so popping can never leave the
            // container empty. Every later page uses its entry id as the back-stack name.
            if (!initial) ft.addToBackStack(entry.id)
            ft.commit()
            state.push(entry)
        }
    }
}
