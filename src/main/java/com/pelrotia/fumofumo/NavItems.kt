package com.pelrotia.fumofumo

/**
 * Maps a screen's section to the drawer item that marks it.
 */
object NavItems {
    /**
     * Section 2 is the about screen, 3 the settings, any other the character list.
     */
    @JvmStatic
    fun forSection(section: Int): Int = when (section) {
        2 -> R.id.nav_about
        3 -> R.id.nav_setting
        else -> R.id.nav_home
    }
}
