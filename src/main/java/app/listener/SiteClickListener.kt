package app.listener

import androidx.fragment.app.Fragment
import app.about.FormClickListener
import com.pelrotia.fumofumo.R

/**
 * Opens the site page (R.string.site_url) in the browser.
 */
class SiteClickListener(fragment: Fragment) : FormClickListener(fragment.getString(R.string.site_url), fragment)
