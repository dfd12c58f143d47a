package app.about

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.drawable.Animatable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.m_2
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.b_2

import app.ads.AdHideClickListener
import app.developer.DeveloperClickListener
import app.image.AdExpiryTimer
import app.listener.SiteClickListener
import app.listener.TwitterClickListener
import app.util.Pair

import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.R

import d1.f_2

class SettingsFragment : b_2() {
    companion object Constants {
        const val DEFAULT_FLAG = 0
    }

    var loadingDialog: ProgressDialogFragment? = null

    override fun B(
        menu: Menu,
        inflater: MenuInflater
    ) {
        // findItem returns null when the menu has no such item, so a missing action is skipped
        // instead of throwing.
        menu.findItem(R.id.action_search)?.isVisible = false
        menu.findItem(R.id.action_sort)?.isVisible = false
    }

    override fun C(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        d0()
        return super.C(inflater, container, savedInstanceState)
    }

    override fun N(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.N(view, savedInstanceState)
        (W() as MainActivity).setCheckedNavItem(3)

        val adExpiryTimer = AdExpiryTimer(Y())

        (d("THEME")!! as ListPreference).run {
            // Names and values are paired by index; the shorter array sets the count, so extra
            // entries in either are dropped rather than throwing.
            val names = this@SettingsFragment.s().getStringArray(R.array.theme)
            val values = this@SettingsFragment.s().getStringArray(R.array.theme_value)
            // Theme value -> theme name
            val theme =
                (0 until minOf(values.size, names.size)).map { i ->
                    Pair(values[i], names[i])
                }.associate { it.first to it.second }
            x(B())
            u =
                Preference.OnPreferenceChangeListener { _, value ->
                    x(theme[value.toString()] ?: this@SettingsFragment.v(R.string.auto_theme))
                    true
                }
        }

        d("VERSION")!!.apply {
            val info = W().packageManager.getPackageInfo(W().packageName, DEFAULT_FLAG)
            val title = "${this@SettingsFragment.v(R.string.version)}: ${info.versionName}"
            // j() runs only when the title text actually changes.
            if (!TextUtils.equals(title, x)) {
                x = title
                j()
            }
            v = VersionClickListener(this@SettingsFragment)
        }

        d("FORM")!!.apply {
            /*
             * Version name, first character of the Android release, device model
             */
            val info = W().packageManager.getPackageInfo(W().packageName, DEFAULT_FLAG)
            val formUri = this@SettingsFragment.s().getString(
                R.string.form_url,
                info.versionName,
                Build.VERSION.RELEASE[0],
                Build.MODEL
            )
            v = FormClickListener(formUri, this@SettingsFragment)
        }

        d("SITE")!!.v = SiteClickListener(this@SettingsFragment)

        d("TWITTER")!!.v = TwitterClickListener(this@SettingsFragment)

        d("DEVELOPER")!!.v = DeveloperClickListener(this@SettingsFragment)

        d("AD_HIDE")!!.run {
            val expiry = adExpiryTimer.expiryTime()
            // The date is shown only while the expiry is still in the future; a past or zero
            // expiry leaves the preference text as it is.
            if (expiry - System.currentTimeMillis() > 0) {
                // hie_ad_message is used as the DateFormat pattern, filled from the expiry time in
                // milliseconds.
                x(DateFormat.format(this@SettingsFragment.v(R.string.hie_ad_message), expiry).toString())
            }
            v = AdHideClickListener(this@SettingsFragment)
        }
    }

    override fun j0() {
        // m0 is still null before super.onCreate, so calling earlier fails here with that message.
        val context = m0 ?: throw RuntimeException("This should be called after super.onCreate.")
        val root = m0.g
        context.e = true
        val inflater = f_2(Y(), context)
        val parser = Y().resources.getXml(R.xml.pref)
        val group = try {
            inflater.c(parser, root)
        } finally {
            // The parser is closed even when inflation throws.
            parser.close()
        }
        val result = group as PreferenceScreen
        result.m(context)
        context.d?.apply()
        context.e = false

        val old = m0.g
        // The swap runs only for a different screen instance; message 1 is posted only if none is
        // already queued, so repeated calls don't stack duplicates.
        if (result !== old) {
            old?.p()
            m0.g = result
            o0 = true
            if (p0 && !r0.hasMessages(1)) {
                r0.obtainMessage(1).sendToTarget()
            }
        }
    }

    class ProgressDialogFragment : m_2() {
        var builder: AlertDialog.Builder? = null

        override fun D() {
            super.D()
            // The builder holds the context from k(), so it is dropped here rather than kept by
            // the fragment.
            builder = null
        }

        override fun I() {
            super.I()
            j0(false, false)
        }

        override fun k0(): Dialog {
            builder = AlertDialog.Builder(k())
            View.inflate(k(), R.layout.dialog_layout, null).also { view ->
                view.findViewById<ImageView>(R.id.dialog_image_view).run {
                    // The image's drawable must be Animatable, or this cast throws.
                    val drawable = drawable as Animatable
                    drawable.start()
                }
                builder?.setView(view)
            }

            return builder!!.create().apply {
                // The dialog can't be closed by an outside touch or, through w0, by the back key.
                setCanceledOnTouchOutside(false)
                r0 = false
                w0?.setCancelable(false)
            }
        }
    }

}
