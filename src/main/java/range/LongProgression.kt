/*
 * Progression of longs with a fixed step of 1, whose iterator is a LongProgressionIterator over
 * first, last and step.
 */
package range

open class LongProgression(start: Long, endInclusive: Long) : Iterable<Long> {
    val first = start
    // last element reachable from start with a step of 1
    val last: Long = if (start < endInclusive) {
        // Any long modulo 1 is 0, so diff is 0 and last equals endInclusive; for example, start 3
        // and end 7 give last 7.
        val endMod = (endInclusive % 1L).let { if (it < 0L) it + 1L else it }
        val startMod = (start % 1L).let { if (it < 0L) it + 1L else it }
        val diff = (endMod - startMod) % 1L
        endInclusive - (if (diff < 0L) diff + 1L else diff)
    } else endInclusive
    val step = 1L

    final override fun iterator(): Iterator<Long> = LongProgressionIterator(first, last, step)
}
