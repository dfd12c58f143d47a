package app.about

import android.view.View
import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.R
import z.e0_2

class ListSharedElementCallback(val fragment: ItemListFragment) : e0_2() {

    override fun a(
        names: ArrayList<String>, sharedElements: p.b_2<String, View>
    ) {

        if (sharedElements.isEmpty()) {
            return
        }

        // 選択位置のViewを共有要素として再マップする
        val selectedPosition = MainActivity.lastSelectedId
        val recycler = fragment.recycler
        // Maps lastSelectedId to an adapter position by adding one slot per 20 items (21 with 3
        // columns). For example, id 45 with 4 columns gives 45/20 + 45 = 47.
        val selectedViewHolder = recycler.E(
            selectedPosition / (if (ItemListFragment.spanCount == 4 || ItemListFragment.spanCount == 5) 20 else 21) + selectedPosition
        ) ?: return

        val sharedName = names[0]
        val sharedElement = selectedViewHolder.a.findViewById<View>(R.id.recyclerImage)
        sharedElements[sharedName] = sharedElement!!
    }
}
