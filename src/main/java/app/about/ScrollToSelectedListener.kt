/*
 * On the grid's first layout, checks whether the cell for MainActivity.lastSelectedId, mapped with
 * the same position formula as ListSharedElementCallback, is fully visible, and otherwise posts
 * ScrollToSelectedRunnable.
 */
package app.about

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pelrotia.fumofumo.MainActivity

class ScrollToSelectedListener(
    val fragment: ItemListFragment,
    val layoutManager: RecyclerView.LayoutManager
) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {

        // Removed on the first call so the check runs only once.
        fragment.binding!!.recyclerView.removeOnLayoutChangeListener(this)

        val lastSelectedView =
            layoutManager.findViewByPosition(MainActivity.lastSelectedId / (if (ItemListFragment.spanCount == 4 || ItemListFragment.spanCount == 5) 20 else 21) + MainActivity.lastSelectedId)

        if (lastSelectedView == null ||
            !layoutManager.isViewPartiallyVisible(lastSelectedView, true, true)
        ) {
            // Posting defers the scroll until after the current layout pass.
            fragment.recycler.post(ScrollToSelectedRunnable(layoutManager))
        }
    }
}
