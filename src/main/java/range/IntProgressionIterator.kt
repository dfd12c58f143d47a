/*
 * Iterates an int progression from first by step, returning last as its final element and then
 * clearing hasNext, so a further nextInt throws.
 */
package range

import java.util.NoSuchElementException

class IntProgressionIterator(first: Int, last: Int, val step: Int) : IntIterator() {
    val finalElement = last
    var hasNext: Boolean = if (step > 0) first <= last else first >= last
    /**
     * When hasNext starts false, next is parked on finalElement, so the first nextInt call reaches
     * the throw.
     */
    var next = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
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
