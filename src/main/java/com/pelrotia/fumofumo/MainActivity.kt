package com.pelrotia.fumofumo

import android.app.ActivityManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.Fade
import android.util.Log
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import app.about.AboutFragment
import app.about.ItemListFragment
import app.about.SettingsFragment
import app.image.AdExpiryTimer
import app.image.BackStackListener
import app.image.CharacterClickListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.navigation.NavigationView
import com.pelrotia.fumofumo.databinding.MainActivityBinding
import util.createFcmIntent
import util.loadCharacters
import util.validMessage
import java.util.Random

/**
 * Main Activity
 * Contains the drawer layout and the fragments.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    lateinit var binding: MainActivityBinding

    lateinit var searchView: SearchView
    val handler = Handler(Looper.getMainLooper())
    val adRetryTask = Runnable { loadInterstitialAd() }
    var interstitialAd: InterstitialAd? = null

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_home -> {
                showSection(null)
                maybeShowInterstitial()
            }
            R.id.nav_three -> showSection(getString(R.string.three))
            R.id.nav_original -> showSection(getString(R.string.original))
            R.id.nav_subspecies -> showSection(getString(R.string.subspecies))
            R.id.nav_new_species -> showSection(getString(R.string.new_species))
            R.id.nav_mystery -> showSection(getString(R.string.mystery))
            R.id.nav_friend -> showSection(getString(R.string.friend))
            R.id.nav_setting -> {
                // An already checked item is skipped, so the same screen is not pushed onto the
                // back stack twice.
                if (!binding.nav.menu.findItem(item.itemId).isChecked) {

                    // add transaction to have a back stack.
                    supportFragmentManager.beginTransaction().apply {
                        // The back stack entry lets Back return to the list and is what
                        // onBackPressed and showSection count.
                        addToBackStack(null)
                        replace(
                            R.id.fragment,
                            SettingsFragment().apply {
                                enterTransition = Fade()
                                exitTransition = Fade()
                            },
                            "pref"
                        )
                        commit()
                    }
                }
            }
            R.id.nav_about ->{
                if (!binding.nav.menu.findItem(item.itemId).isChecked) {
                    supportFragmentManager.beginTransaction().apply {
                        addToBackStack(null)
                        replace(
                            R.id.fragment,
                            AboutFragment().apply {
                                exitTransition = Fade()
                            },
                            "about"
                        )
                        commit()
                    }

                }
            }
        }
        // The drawer closes for every item, and returning true marks the selection as handled.
        binding.drawerLayout.closeDrawers()
        return true
    }

    override fun onBackPressed() {
        // close the drawer if it is open.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START))
            binding.drawerLayout.closeDrawers()
        else {
            // Read before super.onBackPressed pops an entry, so a value above 0 means a settings
            // or about screen was just left.
            val count = supportFragmentManager.backStackEntryCount

            // go back one screen.
            super.onBackPressed()

            // if a backstack was taken out then maybe show an ad.
            if(count > 0) maybeShowInterstitial()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // applicationContext is used to access the shared preferences.
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        // theme depends on preference values.
        val themeName = sharedPref.getString("THEME", getString(R.string.theme_pink))!!

        // convert into the theme id.
        val themeResId = applicationContext.resources.getIdentifier("AppTheme.$themeName", "style", applicationContext.packageName).run {
                // getIdentifier returns 0 when no style is named AppTheme.<themeName>, so the pink
                // theme is used instead.
                this.takeIf{ it!= 0}?: run {
                    Log.e("\u3000MainActivity", "Unresolved reference: $themeName")
                    R.style.AppTheme_Pink
                }
            }

        // associate the theme id to activity.
        setTheme(themeResId)
        // set the logo color corresponding to the chosen theme.
        val colorValue = TypedValue()
        theme.resolveAttribute(android.R.attr.colorPrimary, colorValue, true)
        val themeColor = ContextCompat.getColor(this, if (colorValue.resourceId == 0) colorValue.data else colorValue.resourceId)
        // From API 28 the icon is passed as a resource id; older levels need a decoded Bitmap.
        val description = if (Build.VERSION.SDK_INT >= 28)
            ActivityManager.TaskDescription(getString(R.string.app_name), R.drawable.launcher_icon, themeColor)
        else
            ActivityManager.TaskDescription(getString(R.string.app_name), BitmapFactory.decodeResource(resources, R.drawable.launcher_icon), themeColor)
        setTaskDescription(description)

        // The theme and task description are set before this call so that views inflated
        // afterwards use the chosen theme.
        super.onCreate(savedInstanceState)

        binding =MainActivityBinding.inflate(layoutInflater)
        // get the root view of activity from viewbiding.
        val view = binding.root
        // show the root view on screen.
        setContentView(view)

        // toolbar configuration.
        setSupportActionBar(binding.toolbar)

        // extract the url of a message if there is one.
        val adExpiryTimer = AdExpiryTimer(applicationContext)
        intent?.extras?.let {
            val msgUrl = it.getString(getString(R.string.fcm_message_to_url))
            val msgVersion = it.getString(getString(R.string.fcm_message_version))
            // The browser opens only when a url is present and validMessage accepts the version
            // against the ad timer's timestamp.
            if (msgUrl != null && msgVersion.validMessage(adExpiryTimer.expiryTime)) {

                // create an intent for browser.
                val browserIntent = applicationContext.createFcmIntent(msgUrl, msgVersion)

                //remove message from extra once url has been consumed.
                intent.removeExtra(getString(R.string.fcm_message_to_url))
                intent.removeExtra(getString(R.string.fcm_message_version))
                startActivity(browserIntent)
            }
        }

        //start downloading ads.
        loadInterstitialAd()
        showRandomCharacter()

        // drawer configuration.
        val toggle = object : ActionBarDrawerToggle(
                this,
                binding.drawerLayout,
                binding.toolbar,
                R.string.open_drawer_description,
                R.string.close_drawer_description
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                // Takes focus away from the search field while the drawer covers it.
                searchView.clearFocus()
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)

                // choose new character for drawer image.
                showRandomCharacter()
            }
        }
        binding.drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        // handle navigation from drawer item.
        binding.nav.setNavigationItemSelectedListener(this)

        // On recreation the fragment manager restores the shown fragment, so the list is added
        // only on first creation.
        if (savedInstanceState == null) {

            // load the default page.
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fragment, ItemListFragment(), "list")
                commit()
            }
        }
        // the drawer menu displays the current section.
        supportFragmentManager.addOnBackStackChangedListener(BackStackListener(this))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)

        // keep the search view of the action bar.
        val searchItem = menu.findItem(R.id.action_search)
        searchView = searchItem?.actionView as SearchView

        return true
    }

    override fun onPause() {
        super.onPause()
        // Drops a pending retry so no load starts while the activity is paused.
        handler.removeCallbacks(adRetryTask)
    }

    //Navigate to section depending on the item selected.
    fun showSection(section: String?) {
        // select the current section.
        MainActivity.currentSection = section
        supportFragmentManager.run {
            // there is only a back stack if a preferences or about fragment are on top.
            if(backStackEntryCount > 0){
                getBackStackEntryAt(0).let {
                    popBackStack(it.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }
            else {
                // replace list fragment with new section.
                beginTransaction().apply {
                    replace(R.id.fragment, ItemListFragment(), "list")
                    commit()
                }
            }
        }
    }

    fun loadInterstitialAd(){
        // reload ad at regular interval if the current one failed to load.
        InterstitialAd.load(applicationContext, "ca-app-pub-0000000000000000/0000000000",
                MyApp.adConfig, object:InterstitialAdLoadCallback()
        {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // retry after 30 seconds.
                handler.postDelayed(adRetryTask, 30000L)
            }

            override fun onAdLoaded(loadedAd: InterstitialAd) {
                // Stays null until the first successful load, in which case maybeShowInterstitial
                // shows nothing.
                interstitialAd = loadedAd
                loadedAd.setFullScreenContentCallback(AdFullScreenCallback(this@MainActivity))
            }
        }
        )
    }

    fun showRandomCharacter(){
        // get the image view of the drawer header.
        // the resid is prefixed with char_ in order to access the resource.
        val image = binding.nav.getHeaderView(0).findViewById<ImageView>(R.id.nav_image)

        // load the characters.
        val characters = applicationContext.loadCharacters(withAdRows = false)

        // leave out these three characters.
        val images = characters.filter { s -> "chifu" != s.key && "shimanya" != s.key && "pafu" != s.key }
        // select a random character.
        val random = Random().nextInt(images.size)

        image.setImageResource(
            image.resources.getIdentifier(
                "char_${images[random].key}", "drawable",
                applicationContext.packageName
            )
        )

        //create a content description from the character
        image.contentDescription = getString(R.string.of_image, images[random].description)

        // Gets the full list, the filtered list and the index into the filtered list.
        binding.nav.getHeaderView(0).setOnClickListener(CharacterClickListener(characters, images, random,this))
    }

    fun setCheckedNavItem(section: Int){
        binding.nav.menu.findItem(NavItems.forSection(section)).isChecked = true
        // section 3 is the settings section.
        title = if(3 != section) getString(R.string.app_name)
            else getString(R.string.action_settings)
    }

    fun maybeShowInterstitial(){
        // one chance in six to display the ad.
    if(((1..6).random() == 6)) interstitialAd?.show(this)
    }

    companion object{
        /**
         * Held in the companion, so the value outlives recreation of the activity.
         */
        var currentSection: String? = null
        var lastSelectedId: Int = 0
    }
}
