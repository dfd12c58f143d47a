/*
 * Items with the checked category fill a full spanCount-wide row; all other items take one column.
 */
package app.about

import androidx.recyclerview.widget.GridLayoutManager

class AdmobSpanSizeLookup(val fragment: ItemListFragment) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return if (fragment.adapter.list[position].category == "admob") ItemListFragment.spanCount else 1
    }
}
