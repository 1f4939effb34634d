/*
 * Makes NavHostFragment use FragmentNavigatorHideShow as its fragment navigator, built from the
 * context, the child fragment manager and a container id.
 */
package com.leaf.xnavilib.navigation

import android.view.View
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.leaf.xnavilib.R

class NavHostFragmentHideShow : NavHostFragment() {
    override fun createFragmentNavigator(): Navigator<out FragmentNavigator.Destination> {
        return FragmentNavigatorHideShow(requireContext(), childFragmentManager, getContainerId())
    }

    override fun onCreateNavHostController(navHostController: NavHostController) {
        super.onCreateNavHostController(navHostController)
    }

    private fun getContainerId(): Int {
        // A fragment without an id (0 or View.NO_ID) falls back to R.id.nav_host as the container.
        return if(id == 0 || id == View.NO_ID) R.id.nav_host else id
    }
}
