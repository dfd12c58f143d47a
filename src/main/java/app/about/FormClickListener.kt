package app.about

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.preference.Preference

/**
 * Opens the feedback form at [formUri] in the browser (and, for its subclasses, their own page).
 */
open class FormClickListener(private val formUri: String, private val fragment: Fragment) :
    Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(formUri)))
        return true
    }
}
