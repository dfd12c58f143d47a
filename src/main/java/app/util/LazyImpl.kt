/*
 * Computes a value lazily on the first read of value, using double-checked locking on the instance
 * itself. Later reads see the stored result through the volatile field and skip the lock.
 */
package app.util

import java.io.Serializable

class LazyImpl<out T>(initializer: () -> T) : Serializable {
    private var initializer: (() -> T)? = initializer

    @Volatile
    private var _value: Any? = UninitializedValue

    private val lock = this

    val value: T
        get() {
            // Fast path: a volatile read with no lock once the value differs from the
            // UninitializedValue sentinel.
            val _v1 = _value
            if (_v1 !== UninitializedValue) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== UninitializedValue) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    // The initializer is released once the value is stored, which frees anything
                    // it captured; it is never run twice, because every later reader finds _value
                    // already set.
                    initializer = null
                    typedValue
                }
            }
        }

    /**
     * toString checks the sentinel first, so it never runs the initializer.
     */
    override fun toString(): String =
        if (_value !== UninitializedValue) value.toString() else "Lazy value not initialized yet."
}
