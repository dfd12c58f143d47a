package app.developer

import androidx.fragment.app.Fragment
import app.about.FormClickListener
import com.pelrotia.fumofumo.R

/**
 * Opens the developer's page (R.string.developer_url) in the browser.
 */
class DeveloperClickListener(fragment: Fragment) : FormClickListener(fragment.getString(R.string.developer_url), fragment)
