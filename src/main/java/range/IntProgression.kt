package range

/**
 * Int values from [first] to [last] by [step]; [last] is the last value reachable from start by
 * whole steps without passing endInclusive.
 */
open class IntProgression(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {
    val first = start
    // Each end is reduced modulo step before subtracting, so the difference cannot overflow.
    val last: Int = when {
        step > 0 && start < endInclusive ->
            endInclusive - (endInclusive.mod(step) - start.mod(step)).mod(step)
        step < 0 && start > endInclusive ->
            endInclusive + (start.mod(-step) - endInclusive.mod(-step)).mod(-step)
        else -> endInclusive
    }

    /**
     * True when no value lies between first and last in the direction of step.
     */
    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    final override fun iterator(): Iterator<Int> = IntProgressionIterator(first, last, step)
}
