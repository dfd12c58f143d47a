/*
 * Iterates a long progression from first by step, returning last as its final element and then
 * clearing hasNext, so a further nextLong throws.
 */
package range

import java.util.NoSuchElementException

class LongProgressionIterator(first: Long, last: Long, val step: Long) : LongIterator() {
    val finalElement = last
    var hasNext: Boolean = if (step > 0) first <= last else first >= last
    /**
     * When hasNext starts false, next is parked on finalElement, so the first nextLong call
     * reaches the throw.
     */
    var next = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextLong(): Long {
        val value = next
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
