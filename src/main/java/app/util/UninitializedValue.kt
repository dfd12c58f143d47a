package app.util

/**
 * The marker LazyImpl keeps until its value has been computed.
 */
object UninitializedValue
