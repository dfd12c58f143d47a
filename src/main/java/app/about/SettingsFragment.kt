/*
 * Builds the settings screen from the pref XML and, once the view exists, attaches each
 * preference's summary or click listener. The host activity is cast to MainActivity, and its
 * navigation item 3 is checked. The theme list maps values to names so its summary follows
 * changes, the version and feedback form entries read this app's package info, and the ad-hide
 * entry shows its expiry only while that time is still ahead. loadingDialog is a public slot that
 * AdLoadCallback dismisses. ProgressDialogFragment is an animated dialog that can't be cancelled
 * and closes itself on pause.
 */
package app.about

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.drawable.Animatable
import android.os.Build
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import app.ads.AdHideClickListener
import app.developer.DeveloperClickListener
import app.image.AdExpiryTimer
import app.listener.SiteClickListener
import app.listener.TwitterClickListener
import app.util.Pair

import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.R

class SettingsFragment : PreferenceFragmentCompat() {
    companion object Constants {
        /**
         * Passed as the flags argument of getPackageInfo; zero asks for no extra package details.
         */
        const val DEFAULT_FLAG = 0
    }

    /**
     * Not assigned in this class; AdLoadCallback dismisses it on both ad load and failure, and a
     * null value skips the dismissal.
     */
    var loadingDialog: ProgressDialogFragment? = null

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        // The safe calls let a menu that lacks these items pass without error; when the items
        // exist they are hidden on this screen.
        menu.findItem(R.id.action_search)?.isVisible = false
        menu.findItem(R.id.action_sort)?.isVisible = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this call onCreateOptionsMenu is not invoked for this fragment, and the search
        // and sort items would stay visible.
        setHasOptionsMenu(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).setCheckedNavItem(3)

        val adExpiryTimer = AdExpiryTimer(requireContext())

        (findPreference<Preference>("THEME")!! as ListPreference).run {
            // names and values are parallel arrays, and pairing stops at the shorter one: three
            // values with two names map only the first two values.
            val names = this@SettingsFragment.resources.getStringArray(R.array.theme)
            val values = this@SettingsFragment.resources.getStringArray(R.array.theme_value)
            // Theme value -> theme name
            val theme =
                (0 until minOf(values.size, names.size)).map { i ->
                    Pair(values[i], names[i])
                }.associate { it.first to it.second }
            // The starting summary is the label of the stored selection; ListPreference gives a
            // null entry when nothing is selected.
            summary = entry
            // Returning true lets the new value be stored; a value with no name in the map, such
            // as the unpaired third value, shows the auto_theme string instead.
            onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { _, value ->
                    summary = theme[value.toString()] ?: this@SettingsFragment.getString(R.string.auto_theme)
                    true
                }
        }

        findPreference<Preference>("VERSION")!!.apply {
            // Reads this app's own package info, so versionName reflects the installed build.
            val info = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, DEFAULT_FLAG)
            val title = "${this@SettingsFragment.getString(R.string.version)}: ${info.versionName}"
            this.title = title
            onPreferenceClickListener = VersionClickListener(this@SettingsFragment)
        }

        findPreference<Preference>("FORM")!!.apply {
            /*
             * Version name, first character of the Android release, device model
             */
            val info = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, DEFAULT_FLAG)
            // RELEASE[0] keeps only the first character, so release "13" becomes '1'; an empty
            // RELEASE string would throw here.
            val formUri = this@SettingsFragment.resources.getString(
                R.string.form_url,
                info.versionName,
                Build.VERSION.RELEASE[0],
                Build.MODEL
            )
            onPreferenceClickListener = FormClickListener(formUri, this@SettingsFragment)
        }

        findPreference<Preference>("SITE")!!.onPreferenceClickListener = SiteClickListener(this@SettingsFragment)

        findPreference<Preference>("TWITTER")!!.onPreferenceClickListener = TwitterClickListener(this@SettingsFragment)

        findPreference<Preference>("DEVELOPER")!!.onPreferenceClickListener = DeveloperClickListener(this@SettingsFragment)

        findPreference<Preference>("AD_HIDE")!!.run {
            // expiryTime is compared with System.currentTimeMillis, so it is treated as epoch
            // milliseconds.
            val expiry = adExpiryTimer.expiryTime
            // Only an expiry still in the future replaces the summary; a past or equal one leaves
            // the summary from the XML.
            if (expiry - System.currentTimeMillis() > 0) {
                // The hie_ad_message string serves as the DateFormat pattern that formats the
                // expiry instant.
                summary = DateFormat.format(this@SettingsFragment.getString(R.string.hie_ad_message), expiry).toString()
            }
            onPreferenceClickListener = AdHideClickListener(this@SettingsFragment)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // PreferenceFragmentCompat calls this during onCreate, before onViewCreated, so the keys
        // looked up there already exist; a key missing from R.xml.pref would fail at its !! with a
        // NullPointerException.
        addPreferencesFromResource(R.xml.pref)
    }

    /**
     * Shows a spinner-like animated image with no buttons; the dialog closes when its owner
     * dismisses it or when the fragment is paused.
     */
    class ProgressDialogFragment : DialogFragment() {
        /**
         * Set in onCreateDialog and cleared in onDestroy; it is null before the first dialog is
         * built.
         */
        var builder: AlertDialog.Builder? = null

        override fun onDestroy() {
            super.onDestroy()
            // The builder holds the context from activity, so it is dropped here rather than kept by
            // the fragment.
            builder = null
        }

        override fun onPause() {
            super.onPause()
            // Dismissing on pause keeps the dialog from outliving the screen when the app goes to
            // the background, so a later load must show a new instance.
            dismiss()
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            builder = AlertDialog.Builder(activity)
            View.inflate(activity, R.layout.dialog_layout, null).also { view ->
                view.findViewById<ImageView>(R.id.dialog_image_view).run {
                    // The image in dialog_layout must have an Animatable drawable, or this cast
                    // throws ClassCastException; start() begins its animation.
                    val drawable = drawable as Animatable
                    drawable.start()
                }
                builder?.setView(view)
            }

            // builder was assigned at the top of this method, so the !! cannot fail here.
            return builder!!.create().apply {
                // The dialog can't be closed by an outside touch or, not being cancelable, by the back key.
                setCanceledOnTouchOutside(false)
                isCancelable = false
            }
        }
    }

}
