package app.about

import androidx.recyclerview.widget.GridLayoutManager

class AdmobSpanSizeLookup(val fragment: ItemListFragment) : GridLayoutManager.c_2() {
    override fun c(position: Int): Int {
        // An entry with category "admob" fills a whole row; every other entry takes one column.
        return if (fragment.items[position].category == "admob") ItemListFragment.spanCount else 1
    }
}
