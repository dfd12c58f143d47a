package app.util

import java.io.Serializable

/**
 * A pair of two values; two pairs are equal if both components are equal.
 *
 * @param A type of the first value.
 * @param B type of the second value.
 * @property first First value.
 * @property second Second value.
 */
data class Pair<A, B>(
    val first: A,
    val second: B
) : Serializable {
    /**
     * Prints as "(a, b)" in place of the data class form "Pair(first=a, second=b)".
     */
    override fun toString(): String = "($first, $second)"
}
