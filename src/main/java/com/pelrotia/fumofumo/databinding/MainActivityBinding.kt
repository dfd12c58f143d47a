/*
 * Holds the views of main_activity for its activity: the drawer root, the fragment container, the
 * navigation view and the toolbar.
 */
package com.pelrotia.fumofumo.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.navigation.NavigationView
import com.pelrotia.fumofumo.R

/**
 * The views of layout main_activity, as the view binding generator would hold them.
 */
class MainActivityBinding private constructor(
    private val rootView: DrawerLayout,
    val drawerLayout: DrawerLayout,
    val fragment: FrameLayout,
    val nav: NavigationView,
    val toolbar: Toolbar
) : ViewBinding {

    /**
     * This is the same DrawerLayout as drawerLayout.
     */
    override fun getRoot(): DrawerLayout = rootView

    companion object {
        /**
         * Inflates main_activity; a view missing from the layout throws NullPointerException.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MainActivityBinding {
            // The layout is inflated without a parent, so the root is not attached here.
            val root = inflater.inflate(R.layout.main_activity, null, false) as DrawerLayout
            // Children are found by id under the root, and the root fills both the rootView and
            // the drawerLayout slots.
            return MainActivityBinding(
                root,
                root,
                ViewBindings.findChildViewById(root, R.id.fragment)!!,
                ViewBindings.findChildViewById(root, R.id.nav)!!,
                ViewBindings.findChildViewById(root, R.id.toolbar)!!
            )
        }
    }
}
