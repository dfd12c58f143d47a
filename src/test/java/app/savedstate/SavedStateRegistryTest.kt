package app.savedstate

import android.os.Bundle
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
        registry.registerSavedStateProvider("a", provider)
    }

    @Test(expected = IllegalStateException::class)
    fun consumeBeforeRestoreThrows() {
        SavedStateRegistry().consumeRestoredStateForKey("a")
    }
}
