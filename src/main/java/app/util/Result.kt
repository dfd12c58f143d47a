/*
 * Result itself holds no data. Its companion returns the exception from a Failure value, and null
 * for any other value, null included.
 */
package app.util

import java.io.Serializable

/**
 * Outcome of an operation; a failed one is wrapped in [Failure].
 */
class Result<out T> : Serializable {
    companion object {
        fun exceptionOrNull(value: Any?): Throwable? =
            when (value) {
                is Failure -> value.exception
                else -> null
            }
    }

    class Failure(
        val exception: Throwable
    ) : Serializable {
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
