package app.savedstate

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.arch.core.internal.SafeIterableMap
import androidx.savedstate.SavedStateRegistryOwner

/**
 * `SavedStateRegistry` class allows components to contribute their state to
 * be saved. You can consume saved state only after the registry was restored.
 *
 *
 * After this happens, [consumeRestoredStateForKey] may be used to
 * consume previously saved state. This means that once state is consumed,
 * future state consumption for that key will yield `null`.
 *
 *
 * Providers of saved state must implement [SavedStateRegistry.SavedStateProvider]
 * interface and register it using [registerSavedStateProvider], associating
 * it with the given key.
 */
@SuppressLint("RestrictedApi")
internal class SavedStateRegistry {
	/**
	 * SafeIterableMap tolerates providers being added or removed while it is being iterated.
	 */
	private val providers = SafeIterableMap<String, SavedStateProvider>()

	private var restored = false
	private var savedState: Bundle? = null
	private var saveEnabled = false

	/**
	 * Restores the registry from the state saved for its owner. From then on,
	 * [consumeRestoredStateForKey] may be called.
	 *
	 * @param savedState Bundle of the saved entries by key, or `null` if nothing was saved
	 */
	fun performRestore(savedState: Bundle?) {
		this.savedState = savedState
		restored = true
	}

	/**
	 * Consumes and returns previously saved state with this component. Note that your
	 * registry needs to be already restored for this method to work.
	 *
	 * @param key a Key this class is associated with
	 * @return Bundle with saved state information, or `null` if there is no saved state
	 * associated with this key, or previous state was consumed.
	 * @throws IllegalStateException if the registry wasn't restored yet
	 */
	fun consumeRestoredStateForKey(key: String?): Bundle? {
		// Reading before restore throws instead of returning null, so "not restored yet" is never
		// mistaken for "nothing saved".
		check(restored) {
			"You can consumeRestoredStateForKey " +
				"only after super.onCreate of corresponding component"
		}

		val result = savedState?.getBundle(key)
		// Removing the key makes each saved entry consumable once. A second call for the same key
		// returns null.
		savedState?.remove(key)
		// Once the last key has been consumed, the bundle is dropped, and later calls return null
		// without touching it.
		if (savedState == null || savedState!!.isEmpty) {
			savedState = null
		}
		return result
	}

	/**
	 * Registers a component to contribute its state in the next save state.
	 *
	 * @param key      a key to associate saved state provider with
	 * @param provider a component that have a saved state
	 * @throws IllegalArgumentException if a provider is already registered with the key
	 */
	fun registerSavedStateProvider(key: String, provider: SavedStateProvider) {
		// putIfAbsent keeps the first provider. A duplicate key throws IllegalArgumentException
		// and leaves the existing registration in place.
		val previous = providers.putIfAbsent(key, provider)
		require(previous == null) { "SavedStateProvider with the given key is already registered" }
	}

	/**
	 * As a fun interface, this can be passed as a lambda.
	 */
	fun interface RestoreListener {
		/**
		 * Called when the owner is restored.
		 *
		 * @param owner the owner whose state is restored
		 */
		fun onRestored(owner: SavedStateRegistryOwner)
	}

	/**
	 * A class that can provide saved state for one of the components. Providing the saved state is
	 * as simple as implementing [SavedStateProvider.saveState].
	 */
	interface SavedStateProvider {
		/**
		 * Contribute your own state in a Bundle.
		 *
		 * @return Saved state
		 */
		fun saveState(): Bundle
	}
}
