/*
 * Runs tag 24 once on a HashTracker over a real folder, then prints what it stored.
 */
package app.tasks

import hashwatch.HashTracker
import java.io.File

/** Hashes the files of a folder (the argument, default ".") and prints each one as new. */
fun main(args: Array<String>) {
    val folder = File(args.firstOrNull() ?: ".")
    val hashProvider = HashTracker.HashProvider {
        // listFiles gives null for a folder that can't be listed, and orEmpty turns that into no
        // files.
        folder.listFiles().orEmpty().filter { it.isFile }.associate { it.name to it.readBytes().contentHashCode() }
    }
    val tracker = HashTracker(lazy { hashProvider }) { println(it) }
    TaggedTask(24, tracker, emptyMap<String, Int>()).run()
    println(tracker.hashes)
}
