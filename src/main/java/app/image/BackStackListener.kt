package app.image

import androidx.fragment.app.FragmentManager
import app.about.AboutFragment
import app.about.SettingsFragment
import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.R

/**
 * Marks the drawer item and sets the title of the screen shown after each back stack change.
 */
class BackStackListener(private val activity: MainActivity) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        activity.setCheckedNavItem(
            when (activity.supportFragmentManager.findFragmentById(R.id.fragment)) {
                is SettingsFragment -> 3
                is AboutFragment -> 2
                else -> 1
            }
        )
    }
}
