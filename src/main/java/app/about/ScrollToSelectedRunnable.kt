package app.about

import androidx.recyclerview.widget.RecyclerView
import com.pelrotia.fumofumo.MainActivity

/**
 * Scrolls the grid to the last selected character, at the position that ScrollToSelectedListener maps
 * its id to (one banner row per 20 characters, 21 with 3 columns).
 */
class ScrollToSelectedRunnable(val layoutManager: RecyclerView.LayoutManager) : Runnable {
    override fun run() {
        layoutManager.scrollToPosition(MainActivity.lastSelectedId / (if (ItemListFragment.spanCount == 4 || ItemListFragment.spanCount == 5) 20 else 21) + MainActivity.lastSelectedId)
    }
}
