package app.theme

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ThemeColors {
    /**
     * The colour [colorRes] as [context]'s theme resolves it.
     */
    fun resolveColor(context: Context, @ColorRes colorRes: Int): Int =
        ContextCompat.getColor(context, colorRes)
}
