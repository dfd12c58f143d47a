/*
 * When leaving the list, maps the first transition name to the recyclerImage view of the grid cell
 * for MainActivity.lastSelectedId.
 */
package app.about

import android.view.View
import androidx.core.app.SharedElementCallback
import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.R

class ListSharedElementCallback(val fragment: ItemListFragment) : SharedElementCallback() {

    override fun onMapSharedElements(
        names: MutableList<String>, sharedElements: MutableMap<String, View>
    ) {

        if (sharedElements.isEmpty()) {
            return
        }

        // 選択位置のViewを共有要素として再マップする
        val selectedPosition = MainActivity.lastSelectedId
        val recycler = fragment.recycler
        // The adapter position adds id/20 for 4 or 5 columns, else id/21; for example, id 40 gives
        // 42 with 4 columns and 41 with 3.
        val selectedViewHolder = recycler.findViewHolderForAdapterPosition(
            selectedPosition / (if (ItemListFragment.spanCount == 4 || ItemListFragment.spanCount == 5) 20 else 21) + selectedPosition
        ) ?: return

        val sharedName = names[0]
        val sharedElement = selectedViewHolder.itemView.findViewById<View>(R.id.recyclerImage)
        sharedElements[sharedName] = sharedElement!!
    }
}
