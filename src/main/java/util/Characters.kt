package util

import android.content.Context
import androidx.preference.PreferenceManager
import app.about.ItemListFragment
import app.model.CharacterInfo
import com.pelrotia.fumofumo.R
import org.json.JSONArray

/**
 * Reads the characters of assets/characters.json in the order chosen in the sort dialog: "SORT" holds the
 * title of `array/sort` (its first entry, the data file's order; its second, the reading) and "SORT_DESC"
 * reverses it.
 *
 * With [withAdRows] the grid's list is built: an "admob" entry follows every 20 characters (21 with 3
 * columns, so that it starts a new row), as ListSharedElementCallback maps positions. Without it the list
 * holds the characters alone, as the pager, the detail page and the drawer header index them.
 */
fun Context.loadCharacters(withAdRows: Boolean): ArrayList<CharacterInfo> {
    val json = JSONArray(assets.open("characters.json").bufferedReader().use { it.readText() })
    var characters = (0 until json.length()).map { i ->
        json.getJSONObject(i).run {
            val tags = optJSONArray("tags")
            CharacterInfo(
                getString("key"), getString("name"), getString("reading"), getString("description"),
                getString("category"), optString("impact"), optString("color"),
                (0 until (tags?.length() ?: 0)).map { tags!!.getString(it) }
            )
        }
    }
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
    if (resources.getStringArray(R.array.sort).indexOf(prefs.getString("SORT", null)) == 1) {
        characters = characters.sortedBy { it.reading }
    }
    if (prefs.getBoolean("SORT_DESC", false)) characters = characters.reversed()

    val result = ArrayList<CharacterInfo>()
    val rowEnd = if (ItemListFragment.spanCount == 3) 21 else 20
    characters.forEachIndexed { i, character ->
        result.add(character)
        if (withAdRows && (i + 1) % rowEnd == 0) {
            result.add(CharacterInfo("admob", "", "", "", "admob", "", "", emptyList()))
        }
    }
    return result
}
