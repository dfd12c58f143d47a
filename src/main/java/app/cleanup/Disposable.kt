package app.cleanup

/**
 * Something that holds a resource until [dispose] releases it (DetailFragment's native ad).
 */
fun interface Disposable {
    fun dispose()
}
