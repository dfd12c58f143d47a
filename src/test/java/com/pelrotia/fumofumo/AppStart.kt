/*
 * Builds MainActivity and drains the main looper so the grid is populated. It then prints the
 * action bar title, the adapter's item count, the grid's span count and each laid-out cell image's
 * content description; it asserts nothing.
 */
package com.pelrotia.fumofumo

import android.os.Looper
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The README's start command: launches MainActivity through MyApp and prints what the first screen shows. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        println("Title: ${activity.supportActionBar?.title}")
        println("Grid: ${grid.adapter?.itemCount} items in ${(grid.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount} columns")
        // Only children currently attached to the RecyclerView are visited, not every adapter
        // item.
        for (i in 0 until grid.childCount) {
            // Children without a recyclerImage view are skipped.
            val image = grid.getChildAt(i).findViewById<ImageView>(R.id.recyclerImage) ?: continue
            println("  ${image.contentDescription}")
        }
    }
}
