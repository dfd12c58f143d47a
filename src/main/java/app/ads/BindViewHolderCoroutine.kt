/*
 * Lets a coroutine invoke this object directly to run the task's loadImage.
 */
package app.ads

import app.image.CircleImageTask

class BindViewHolderCoroutine(
    private val source: CircleImageTask
) {
    operator suspend fun invoke() {
        source.loadImage()
    }
}
