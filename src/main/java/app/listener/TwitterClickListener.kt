package app.listener

import androidx.fragment.app.Fragment
import app.about.FormClickListener
import com.pelrotia.fumofumo.R

/**
 * Opens the Twitter page (R.string.twitter_url) in the browser.
 */
class TwitterClickListener(fragment: Fragment) : FormClickListener(fragment.getString(R.string.twitter_url), fragment)
