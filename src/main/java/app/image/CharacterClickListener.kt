package app.image

import android.view.View
import app.about.DetailPagerFragment
import app.model.CharacterInfo
import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.R

/**
 * Opens the detail of the drawer header's character, [images] at [index], on its page of [characters],
 * and closes the drawer.
 */
class CharacterClickListener(
    private val characters: List<CharacterInfo>,
    private val images: List<CharacterInfo>,
    private val index: Int,
    private val activity: MainActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        MainActivity.lastSelectedId = characters.indexOf(images[index])
        activity.supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragment, DetailPagerFragment())
            addToBackStack(null)
            commit()
        }
        activity.binding.drawerLayout.closeDrawers()
    }
}
