/*
 * The provider object is made only when its Lazy is first read; emitter may be null, and hashes
 * starts empty.
 */
package hashwatch

/** Keeps the last [hashes] of a set of files, and emits the paths that change. */
class HashTracker(val hashProvider: Lazy<HashProvider>, val emitter: Emitter?) {
    var hashes: Map<String, Int> = emptyMap()

    fun interface HashProvider {
        fun computeHashes(): Map<String, Int>
    }

    fun interface Emitter {
        fun emit(path: String)
    }
}
