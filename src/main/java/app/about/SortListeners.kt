package app.about

import android.content.DialogInterface
import android.content.SharedPreferences
import app.ads.BannerAdHolder
import kotlin.jvm.internal.Ref
import util.loadCharacters

/**
 * The sort dialog's list: remembers the chosen title's index in [selectedId] until a direction button
 * is pressed.
 */
class SortSelectionListener(
    private val selectedId: Ref.IntRef,
    editor: SharedPreferences.Editor,
    items: Array<String>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        selectedId.element = which
    }
}

/**
 * The sort dialog's ascending button: saves the chosen title ("SORT") and the direction ("SORT_DESC"),
 * then gives the grid its list again in that order, filtered by the current query (loadCharacters applies
 * both, so the pager follows).
 */
open class SortAscendingListener(
    private val adapter: BannerAdHolder,
    private val items: Array<String>,
    private val selectedId: Ref.IntRef,
    private val editor: SharedPreferences.Editor
) : DialogInterface.OnClickListener {
    open val descending = false

    override fun onClick(dialog: DialogInterface?, which: Int) {
        editor.putString("SORT", items[selectedId.element]).putBoolean("SORT_DESC", descending).commit()
        val fragment = adapter.fragment!!
        fragment.items = adapter.activity.loadCharacters(true)
        // The search field's query (a section or a partial match, empty for all) selects from the new order.
        val query = fragment.searchView?.query
        if (query != null) fragment.queryListener!!.onQueryTextChange(query.toString()) else adapter.submitList(fragment.items)
    }
}

/**
 * The sort dialog's descending button: as [SortAscendingListener], in reverse order.
 */
class SortDescendingListener(
    adapter: BannerAdHolder,
    items: Array<String>,
    selectedId: Ref.IntRef,
    editor: SharedPreferences.Editor
) : SortAscendingListener(adapter, items, selectedId, editor) {
    override val descending = true
}
