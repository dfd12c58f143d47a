/*
 * Checks SavedStateRegistry's contract. A provider key may be registered only once, consuming
 * before performRestore fails, and each restored entry is handed out a single time and then reads
 * as null.
 */
package app.savedstate

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SavedStateRegistryTest {
    private val provider = object : SavedStateRegistry.SavedStateProvider {
        override fun saveState() = Bundle()
    }

    @Test(expected = IllegalArgumentException::class)
    fun duplicateKeyThrows() {
        val registry = SavedStateRegistry()
        registry.registerSavedStateProvider("a", provider)
        registry.registerSavedStateProvider("b", provider)
        // Registering "b" in between leaves "a" registered, so this third call repeats a live key
        // and must throw.
        registry.registerSavedStateProvider("a", provider)
    }

    @Test(expected = IllegalStateException::class)
    fun consumeBeforeRestoreThrows() {
        // No performRestore has happened, so even an unknown key throws IllegalStateException
        // instead of returning null.
        SavedStateRegistry().consumeRestoredStateForKey("a")
    }

    @Test
    fun restoredEntryIsConsumedOnce() {
        val registry = SavedStateRegistry()
        registry.performRestore(Bundle().apply { putBundle("a", Bundle().apply { putInt("n", 1) }) })
        assertEquals(1, registry.consumeRestoredStateForKey("a")!!.getInt("n"))
        assertNull(registry.consumeRestoredStateForKey("a"))
    }
}
