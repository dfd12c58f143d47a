package e4

/**
 * Holds [y], the marker LazyImpl keeps until its value has been computed.
 */
object v3_2 {
    @JvmField
    val y = Any()
}
